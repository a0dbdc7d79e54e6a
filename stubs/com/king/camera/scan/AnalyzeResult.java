// Stand-in for camera-scan (com.github.jenly1314:camera-scan; CameraX has no camera on the JVM): one analysed frame and what was found in it.
package com.king.camera.scan;

import android.graphics.Bitmap;

public class AnalyzeResult<T> {
    private final Bitmap bitmap;
    private final T result;

    public AnalyzeResult(Bitmap bitmap, T result) {
        this.bitmap = bitmap;
        this.result = result;
    }

    public Bitmap getBitmap() { return bitmap; }
    public T getResult() { return result; }
}
