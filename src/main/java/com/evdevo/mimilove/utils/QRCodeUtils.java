/*
 * Renders text as a QR code Bitmap with ZXing. The short overload fills in UTF-8, error correction
 * H, margin 2 and black on white, then calls the full one. The full one turns each non-empty
 * option into an encode hint, gets a bit matrix from QRCodeWriter and copies it into an ARGB_8888
 * Bitmap. It returns null for empty content, a negative size or an encoding failure.
 */
package com.evdevo.mimilove.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtils {
    /**
     * 创建二维码
     * @param content  第一个参数：二维码的内容，这个可以为图片链接或者其他任意字符等
     * @param widthPix 第二个参数：二维码的宽度
     * @param heightPix 第三个参数 ：二维码的高度
     * @return
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix) {
        return createQRCodeBitmap(content, widthPix, heightPix, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }
    /**
     * 生成一个二维码的Bitmap
     * @param content       内容
     * @param widthPix      宽度
     * @param heightPix     高度
     * @param characterSet  字符集
     * @param errorCorrectionLevel  容错率
     * @param margin    空白边距
     * @param colorBlack    黑色色块
     * @param colorWhite    白色色块
     * @return
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix, @Nullable String characterSet, @Nullable String errorCorrectionLevel, @Nullable String margin, @ColorInt int colorBlack, @ColorInt int colorWhite) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }
        try {
            // Hints are stored as strings, which QRCodeWriter parses; a null or empty option adds
            // no hint and leaves the ZXing default.
            Hashtable<EncodeHintType, String> hints = new Hashtable();
            if (!TextUtils.isEmpty(characterSet)) {
                //字符转码格式设置
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                //容错率设置
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            if (!TextUtils.isEmpty(margin)) {
                //空白边距设置
                hints.put(EncodeHintType.MARGIN, margin);
            }
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // One int per pixel in row-major order: (x, y) sits at y * widthPix + x, so with width
            // 200 the pixel (3, 2) is index 403.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = colorBlack;
                    } else {
                        pixels[y * widthPix + x] = colorWhite;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // A stride of widthPix copies the array row by row, matching the indexing above.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
