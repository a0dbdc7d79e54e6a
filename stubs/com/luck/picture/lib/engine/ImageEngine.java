// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): how the picker loads images.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, String url, int maxWidth, int maxHeight, ImageView imageView);

    void loadAlbumCover(Context context, String url, ImageView imageView);

    void loadListImage(Context context, String url, ImageView imageView);

    void pauseRequests(Context context);

    void resumeRequests(Context context);
}
