/*
 * Lets the banner widget load each image with Glide, handing the path object to Glide and drawing
 * it into the given ImageView.
 */
package com.evdevo.mimilove.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class BannerLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
