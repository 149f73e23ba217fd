/*
 * Lets the image picker library load its images through Glide. Both overloads load the path
 * straight into the ImageView, ignoring the default and error resource ids and the requested width
 * and height.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lwkandroid.imagepicker.utils.IImagePickerDisplayer;

public class GlideMImagePickerDisplayer implements IImagePickerDisplayer {
    @Override
    public void display(Context context, String imagePath, ImageView imageView, int defaultResId, int errResId) {
        Glide.with(context).load(imagePath).into(imageView);
    }

    @Override
    public void display(Context context, String imagePath, ImageView imageView, int defaultResId, int errResId, int width, int height) {
        Glide.with(context).load(imagePath).into(imageView);
    }
}
