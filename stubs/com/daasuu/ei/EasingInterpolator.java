// Stand-in for the EasingInterpolator library's com.daasuu.ei.EasingInterpolator (ShineButton's animation curve).
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {

    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        switch (ease) {
            case QUART_OUT:
            default:
                // Quartic ease-out: fast start, slowing to rest at 1.
                float t = input - 1f;
                return 1f - t * t * t * t;
        }
    }
}
