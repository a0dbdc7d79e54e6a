// Stand-in for camera-scan (com.github.jenly1314:camera-scan; CameraX has no camera on the JVM): looks for a result in one frame; null when there is none.
package com.king.camera.scan.analyze;

import android.graphics.Bitmap;
import com.king.camera.scan.AnalyzeResult;

public interface Analyzer<T> {
    AnalyzeResult<T> analyze(Bitmap frame);
}
