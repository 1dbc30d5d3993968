/* Stand-in for com.sparescripts.utils.ArithmUtils, an outside utility library that no registry serves:
   small arithmetic helpers (clamping, larger of two distances). */
package com.sparescripts.utils;

public class ArithmUtils {

    public static float limit(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Returns whichever of the two values lies further from zero, keeping its sign. */
    public static float maxDis(float a, float b) {
        return Math.abs(a) >= Math.abs(b) ? a : b;
    }
}
