/*
 * Two impact shader choices, each carrying the integer id that shaderId returns.
 */
package com.vellevo.library.vfx;

public enum ImpactAlgorithm {
    HIGHLIGHT(0),
    LUMINANCE(1);

    private final int shaderId;

    ImpactAlgorithm(int shaderId) {
        this.shaderId = shaderId;
    }

    public int shaderId() {
        return shaderId;
    }
}
