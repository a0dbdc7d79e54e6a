package cn.evbetec.app.http.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * Hand-written equivalent of Glide's generated GlideOptions: the app adds no options of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
