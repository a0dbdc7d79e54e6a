/*
 * Reads typed arguments from the implementer's bundle, and both getters return null when there is
 * no bundle. getSerializable casts unchecked to the caller's type.
 */
package com.hjq.base.action;

import android.os.Bundle;
import java.io.Serializable;

/**
 *    desc   : 参数意图
 */
public interface BundleAction {

    Bundle getBundle();

    default String getString(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(name);
    }

    @SuppressWarnings("unchecked")
    default <S extends Serializable> S getSerializable(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : (S) bundle.getSerializable(name);
    }
}
