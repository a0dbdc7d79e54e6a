// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): crops a taken photo; returns the media with cutPath set, or null to keep it uncropped.
package com.luck.picture.lib.engine;

import android.content.Context;
import com.luck.picture.lib.entity.LocalMedia;

public interface CropEngine {
    LocalMedia onStartCrop(Context context, LocalMedia media);
}
