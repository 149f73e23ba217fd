/*
 * Once the preview surface exists, surfaceCreated opens the default camera, turns the preview 90
 * degrees and registers this activity for preview frames. Every frame goes to decode, which runs
 * ZXing's QRCodeReader over the whole frame and ignores frames that do not decode. The camera is
 * released when a code is found, when opening fails or when the surface is destroyed;
 * releaseCamera removes the frame callback first, so no frame reaches decode after release.
 */
package com.evdevo.mimilove.activty.common.zxing.android;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;

/**
 * QR code scanner. Each camera preview frame goes through decode; the first code read is returned
 * with RESULT_OK as codedContent (the text) and codedBitmap (a small image of the frame).
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    /**
     * Read once the camera opens; decode needs its width and height to interpret each frame's
     * bytes.
     */
    private Camera.Size previewSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_capture);
        initHeader("扫一扫");
        checkPermission(Manifest.permission.CAMERA);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Only the on-screen preview turns; the bytes passed to onPreviewFrame keep the
            // camera's own layout.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a camera that opened but failed in a later step, before the screen closes.
            releaseCamera();
            showShortToastAndBack("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Called for every frame until a code is read and the callback is removed.
        decode(data, previewSize.width, previewSize.height);
    }

    /**
     * Looks for a QR code in one NV21 preview frame. When one is found it returns the result and
     * closes the screen; otherwise it returns false and the next frame is tried.
     */
    public boolean decode(byte[] data, int width, int height) {
        // The crop covers the whole frame (left 0, top 0, full width and height), and false means
        // the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // NotFoundException, ChecksumException and FormatException are all ReaderExceptions,
            // so a frame without a readable code just returns.
            return false;
        }
        releaseCamera();
        // The half-size greyscale thumbnail, scaled down further so it fits into the result intent.
        Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        Intent intent = new Intent();
        intent.putExtra("codedContent", result.getText());
        // Width fixed at 200 with the height kept in proportion, e.g. a 320x240 thumbnail becomes
        // 200x150.
        intent.putExtra("codedBitmap", Bitmap.createScaledBitmap(thumbnail, 200, 200 * source.getThumbnailHeight() / source.getThumbnailWidth(), false));
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopPreview so no further frame reaches decode.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Set to null so a second release does nothing.
            camera = null;
        }
    }
}
