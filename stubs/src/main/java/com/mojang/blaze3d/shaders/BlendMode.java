// Stand-in for Blaze3D's BlendMode (com.mojang.blaze3d.shaders), written for this project's calls.
package com.mojang.blaze3d.shaders;

import com.mojang.blaze3d.systems.RenderSystem;

public class BlendMode {
    private static BlendMode f_85499_;

    private final boolean opaque;
    private final int srcColor, dstColor, srcAlpha, dstAlpha;
    private final int equation;

    public BlendMode() {
        this(true, 1, 0, 1, 0, 32774);
    }

    public BlendMode(int src, int dst, int equation) {
        this(false, src, dst, src, dst, equation);
    }

    public BlendMode(boolean opaque, int srcColor, int dstColor, int srcAlpha, int dstAlpha, int equation) {
        this.opaque = opaque;
        this.srcColor = srcColor;
        this.dstColor = dstColor;
        this.srcAlpha = srcAlpha;
        this.dstAlpha = dstAlpha;
        this.equation = equation;
    }

    public static BlendMode lastApplied() { return f_85499_; }

    public void m_85526_() {
        // Compares by identity; the real class uses equals, so an equal but distinct mode is
        // skipped there too.
        if (this == f_85499_) {
            return;
        }
        f_85499_ = this;
        if (opaque) {
            RenderSystem.disableBlend();
            return;
        }
        RenderSystem.enableBlend();
        RenderSystem.blendEquation(equation);
        RenderSystem.blendFuncSeparate(srcColor, dstColor, srcAlpha, dstAlpha);
    }

    public boolean isOpaque() { return opaque; }
}
