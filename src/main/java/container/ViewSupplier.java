/*
 * Supplies a View; getView may return null, so callers must check it.
 */
package container;

import android.view.View;

import org.jetbrains.annotations.Nullable;

public interface ViewSupplier {
    @Nullable
    View getView();
}
