// Stand-in for zxing-lite (com.github.jenly1314:zxing-lite; CameraX is not on the JVM): the scan screen: its layout, the analyzer and
// the camera permission; frames reach getCameraScan().analyzeFrame where a camera feeds them.
package com.king.zxing;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.util.PermissionUtils;

public abstract class BarcodeCameraScanActivity extends AppCompatActivity implements CameraScan.OnScanResultCallback<Result> {
    protected static final int CAMERA_PERMISSION_REQUEST_CODE = 0x86;
    private CameraScan<Result> mCameraScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initUI();
    }

    protected abstract int getLayoutId();

    protected void initUI() {
        mCameraScan = new CameraScan<>();
        initCameraScan(mCameraScan);
        startCamera();
    }

    protected void initCameraScan(CameraScan<Result> cameraScan) {
        cameraScan.setAnalyzer(createAnalyzer()).setOnScanResultCallback(this);
    }

    protected Analyzer<Result> createAnalyzer() {
        return null;
    }

    public CameraScan<Result> getCameraScan() {
        return mCameraScan;
    }

    protected void startCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraScan.startCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) requestCameraPermissionResult(permissions, grantResults);
    }

    protected void requestCameraPermissionResult(String[] permissions, int[] grantResults) {
        if (PermissionUtils.isPermissionGranted(Manifest.permission.CAMERA, permissions, grantResults)) {
            mCameraScan.startCamera();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mCameraScan != null) mCameraScan.stopCamera();
        super.onDestroy();
    }

    @Override
    public abstract void onScanResultCallback(AnalyzeResult<Result> result);
}
