// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): the answer to a permission request.
package com.luck.picture.lib.interfaces;

public interface OnRequestPermissionListener {
    void onCall(String[] permissionArray, boolean isResult);
}
