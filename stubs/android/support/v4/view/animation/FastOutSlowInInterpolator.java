// Stand-in for the support library's FastOutSlowInInterpolator (com.android.support, not on Maven Central), which
// the served refresh-header-material 2.1.0 still creates at run time: the same curve as androidx's.
package android.support.v4.view.animation;

import android.view.animation.Interpolator;

public class FastOutSlowInInterpolator implements Interpolator {
    private final Interpolator delegate = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();

    @Override
    public float getInterpolation(float input) {
        return delegate.getInterpolation(input);
    }
}
