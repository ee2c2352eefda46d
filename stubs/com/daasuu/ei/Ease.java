// Stand-in for the EasingInterpolator library's com.daasuu.ei.Ease (ShineButton's animation curve).
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
