// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): shows and hides why a permission is asked for.
package com.luck.picture.lib.interfaces;

import androidx.fragment.app.Fragment;

public interface OnPermissionDescriptionListener {
    void onDescription(Fragment fragment, String[] permissionArray);

    void onDismiss(Fragment fragment);
}
