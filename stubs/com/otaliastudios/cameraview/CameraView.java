// Stand-in for the camera library's CameraView (com.otaliastudios.cameraview 1.x is not served,
// and the camera is a device): a plain view for the preview whose camera opens with a fixed set
// of options and takes a real JPEG of a plain picture at its picture size.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public class CameraView extends View {
    private static final Size PICTURE_SIZE = new Size(640, 480);
    private final CameraOptions options = new CameraOptions(EnumSet.allOf(Flash.class),
            EnumSet.allOf(WhiteBalance.class), EnumSet.allOf(Hdr.class),
            Arrays.asList(PICTURE_SIZE, new Size(320, 240)));
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private int jpegQuality = 100;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.post(() -> {
            for (CameraListener l : listeners) l.onCameraOpened(options);
        });
    }

    public void stop() {
        handler.post(() -> {
            for (CameraListener l : listeners) l.onCameraClosed();
        });
    }

    public void destroy() {
        listeners.clear();
    }

    public CameraOptions getCameraOptions() {
        return options;
    }

    public Size getPictureSize() {
        return PICTURE_SIZE;
    }

    // The stand-in camera has no flash, grid overlay, white balance, HDR or shutter sound to set.
    public void setFlash(Flash flash) {
    }

    public void setGrid(Grid grid) {
    }

    public void setWhiteBalance(WhiteBalance whiteBalance) {
    }

    public void setHdr(Hdr hdr) {
    }

    public void setPlaySounds(boolean playSounds) {
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    // May be called from any thread; the picture is delivered on the main thread.
    public void capturePicture() {
        handler.post(() -> {
            Bitmap picture = Bitmap.createBitmap(PICTURE_SIZE.getWidth(), PICTURE_SIZE.getHeight(), Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(58, 110, 165));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, jpegQuality, jpeg);
            for (CameraListener l : listeners) l.onPictureTaken(jpeg.toByteArray());
        });
    }
}
