// Stand-in for camera-scan (com.github.jenly1314:camera-scan; CameraX has no camera on the JVM): runs the analyzer over the frames it is given
// (analyzeFrame, fed by a camera where there is one) and reports the first result.
package com.king.camera.scan;

import android.graphics.Bitmap;
import com.king.camera.scan.analyze.Analyzer;

public class CameraScan<T> {
    public interface OnScanResultCallback<T> {
        void onScanResultCallback(AnalyzeResult<T> result);
    }

    private Analyzer<T> mAnalyzer;
    private OnScanResultCallback<T> mCallback;
    private boolean mAnalyzeImage = true, mNeedAutoZoom, mStarted;

    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) { mAnalyzer = analyzer; return this; }
    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) { mCallback = callback; return this; }
    public CameraScan<T> setAnalyzeImage(boolean analyze) { mAnalyzeImage = analyze; return this; }
    public CameraScan<T> setNeedAutoZoom(boolean autoZoom) { mNeedAutoZoom = autoZoom; return this; }
    public void startCamera() { mStarted = true; }
    public void stopCamera() { mStarted = false; }
    public boolean isStarted() { return mStarted; }

    public void analyzeFrame(Bitmap frame) {
        if (!mStarted || !mAnalyzeImage || mAnalyzer == null) return;
        AnalyzeResult<T> result = mAnalyzer.analyze(frame);
        if (result != null && mCallback != null) mCallback.onScanResultCallback(result);
    }
}
