package cn.evbetec.app.signalr.send;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 上传回调接口。
 */
public interface ImageMessageUploadCallback {
    /**
     * 上传完成回调。
     */
    void onFinish(@NotNull List<String> imgPathList);
}
