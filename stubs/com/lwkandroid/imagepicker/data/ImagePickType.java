// Stand-in for the lwkandroid ImagePicker 1.x (not served): how many images may be picked.
package com.lwkandroid.imagepicker.data;

/**
 * The real enum also has SINGLE and ONLY_CAMERA.
 */
public enum ImagePickType {
    /** Several images, up to the picker's maxNum. */
    MULTI
}
