// Stand-in for the lwkandroid ImagePicker 1.x (not served): starts ImagePickerActivity for a result; the
// picked images come back as the ArrayList<ImageBean> extra "ImageBeans". No camera tile is offered.
package com.lwkandroid.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lwkandroid.imagepicker.utils.IImagePickerDisplayer;

public class ImagePicker {
    private int maxNum = 1;
    private IImagePickerDisplayer displayer;

    /** MULTI is the only type: up to maxNum images. */
    public ImagePicker pickType(ImagePickType type) {
        // The type argument is dropped, so every call picks up to maxNum images, unlike the real
        // picker, where the type changes how picking works.
        return this;
    }

    public ImagePicker maxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public ImagePicker needCamera(boolean needCamera) {
        return this;
    }

    public ImagePicker displayer(IImagePickerDisplayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        ImagePickerActivity.displayer = displayer;
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class).putExtra("maxNum", maxNum), requestCode);
    }
}
