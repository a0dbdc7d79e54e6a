// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): the picked media, or a cancel.
package com.luck.picture.lib.interfaces;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
