// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): crops a taken
// photo and calls back with the media (cutPath set), or with null to keep it uncropped.
package com.luck.picture.lib.engine;

import android.content.Context;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCropImageEngine;

public interface CropEngine {
    void onStartCrop(Context context, LocalMedia media, UCropImageEngine.OnCallbackListener<LocalMedia> call);
}
