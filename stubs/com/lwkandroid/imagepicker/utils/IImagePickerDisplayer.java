// Stand-in for the lwkandroid ImagePicker 1.x (not served): how the picker shows an image file in an ImageView.
package com.lwkandroid.imagepicker.utils;

import android.content.Context;
import android.widget.ImageView;

public interface IImagePickerDisplayer {
    void display(Context context, String imagePath, ImageView imageView, int defaultResId, int errResId);

    void display(Context context, String imagePath, ImageView imageView, int defaultResId, int errResId, int width, int height);
}
