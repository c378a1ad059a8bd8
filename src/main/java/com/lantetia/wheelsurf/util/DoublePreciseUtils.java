package com.lantetia.wheelsurf.util;

import java.math.BigDecimal;

/**
 * Arithmetic on doubles without binary rounding errors.
 */
public class DoublePreciseUtils {

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
