// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): true leaves a picked file out.
package com.luck.picture.lib.interfaces;

import android.content.Context;
import com.luck.picture.lib.entity.LocalMedia;

public interface OnSelectFilterListener {
    boolean onSelectFilter(Context context, LocalMedia media);
}
