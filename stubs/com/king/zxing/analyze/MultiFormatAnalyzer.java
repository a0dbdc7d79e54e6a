// Stand-in for zxing-lite (com.github.jenly1314:zxing-lite; CameraX is not on the JVM): decodes every ZXing format in a frame, also turned
// upright and inverted when the config asks for it.
package com.king.zxing.analyze;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.DecodeConfig;

public class MultiFormatAnalyzer implements Analyzer<Result> {
    private final DecodeConfig config;

    public MultiFormatAnalyzer(DecodeConfig config) {
        this.config = config == null ? new DecodeConfig() : config;
    }

    @Override
    public AnalyzeResult<Result> analyze(Bitmap frame) {
        Result result = decode(frame);
        if (result == null && config.isSupportVerticalCode()) {
            Matrix m = new Matrix();
            m.postRotate(90);
            result = decode(Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), m, false));
        }
        return result == null ? null : new AnalyzeResult<>(frame, result);
    }

    private Result decode(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(config.getHints());
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            if (!config.isSupportLuminanceInvert()) return null;
            try {
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source.invert())));
            } catch (NotFoundException ignored) {
                return null;
            }
        } finally {
            reader.reset();
        }
    }
}
