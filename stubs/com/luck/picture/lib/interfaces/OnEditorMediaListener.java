// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): asked to edit one picked file.
package com.luck.picture.lib.interfaces;

import androidx.fragment.app.Fragment;
import com.luck.picture.lib.entity.LocalMedia;

public interface OnEditorMediaListener {
    void onEditorMedia(Fragment fragment, LocalMedia media, int requestCode);
}
