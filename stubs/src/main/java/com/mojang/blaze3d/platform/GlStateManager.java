// Stand-in for Blaze3D's GlStateManager (com.mojang.blaze3d.platform), written for this project's calls.
// Calls reach real GL only on the thread that owns the client's GL context; elsewhere they are no-ops.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public final class GlStateManager {
    private static volatile Thread contextThread;

    private GlStateManager() {
    }

    /** Marks the calling thread as the one whose GL context is current. */
    public static void contextMadeCurrent() {
        contextThread = Thread.currentThread();
    }

    public static void contextReleased() {
        contextThread = null;
    }

    /** True when real GL calls can be made on this thread. */
    public static boolean glAvailable() {
        // The real class has no such gate and calls GL directly, while here every call off the
        // context thread silently does nothing.
        return contextThread != null && contextThread == Thread.currentThread();
    }

    /**
     * Each call is forwarded every time; the real class caches capability and blend state and
     * skips calls that change nothing.
     */
    public static void _enableBlend() { if (glAvailable()) GL11.glEnable(GL11.GL_BLEND); }
    public static void _disableBlend() { if (glAvailable()) GL11.glDisable(GL11.GL_BLEND); }
    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        if (glAvailable()) GL14.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }
    public static void _blendEquation(int mode) { if (glAvailable()) GL14.glBlendEquation(mode); }
    public static void _enableDepthTest() { if (glAvailable()) GL11.glEnable(GL11.GL_DEPTH_TEST); }
    public static void _disableDepthTest() { if (glAvailable()) GL11.glDisable(GL11.GL_DEPTH_TEST); }
    public static void _depthFunc(int func) { if (glAvailable()) GL11.glDepthFunc(func); }
    public static void _depthMask(boolean mask) { if (glAvailable()) GL11.glDepthMask(mask); }
    public static void _enableCull() { if (glAvailable()) GL11.glEnable(GL11.GL_CULL_FACE); }
    public static void _disableCull() { if (glAvailable()) GL11.glDisable(GL11.GL_CULL_FACE); }
    public static void _enableScissorTest() { if (glAvailable()) GL11.glEnable(GL11.GL_SCISSOR_TEST); }
    public static void _disableScissorTest() { if (glAvailable()) GL11.glDisable(GL11.GL_SCISSOR_TEST); }
    public static void _colorMask(boolean r, boolean g, boolean b, boolean a) { if (glAvailable()) GL11.glColorMask(r, g, b, a); }
    public static void _clearColor(float r, float g, float b, float a) { if (glAvailable()) GL11.glClearColor(r, g, b, a); }
    public static void _clearDepth(double depth) { if (glAvailable()) GL11.glClearDepth(depth); }
    /**
     * checkError is ignored; the real method reads the GL error after clearing when it is set.
     */
    public static void _clear(int mask, boolean checkError) { if (glAvailable()) GL11.glClear(mask); }
    public static void _viewport(int x, int y, int width, int height) { if (glAvailable()) GL11.glViewport(x, y, width, height); }
    public static void _activeTexture(int texture) { if (glAvailable()) GL13.glActiveTexture(texture); }
    public static void _bindTexture(int texture) { if (glAvailable()) GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture); }
    public static void _glUseProgram(int program) { if (glAvailable()) GL20.glUseProgram(program); }
    public static void _glBindVertexArray(int array) { if (glAvailable()) GL30.glBindVertexArray(array); }
    public static void _glBindBuffer(int target, int buffer) { if (glAvailable()) GL15.glBindBuffer(target, buffer); }
    public static void _glBindFramebuffer(int target, int framebuffer) { if (glAvailable()) GL30.glBindFramebuffer(target, framebuffer); }
    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0,
                                          int dstX1, int dstY1, int mask, int filter) {
        if (glAvailable()) GL30.glBlitFramebuffer(srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter);
    }

    public enum SourceFactor {
        CONSTANT_ALPHA(32771), CONSTANT_COLOR(32769), DST_ALPHA(772), DST_COLOR(774), ONE(1),
        ONE_MINUS_CONSTANT_ALPHA(32772), ONE_MINUS_CONSTANT_COLOR(32770), ONE_MINUS_DST_ALPHA(773),
        ONE_MINUS_DST_COLOR(775), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769), SRC_ALPHA(770),
        SRC_ALPHA_SATURATE(776), SRC_COLOR(768), ZERO(0);

        public final int value;

        SourceFactor(int value) { this.value = value; }
    }

    public enum DestFactor {
        CONSTANT_ALPHA(32771), CONSTANT_COLOR(32769), DST_ALPHA(772), DST_COLOR(774), ONE(1),
        ONE_MINUS_CONSTANT_ALPHA(32772), ONE_MINUS_CONSTANT_COLOR(32770), ONE_MINUS_DST_ALPHA(773),
        ONE_MINUS_DST_COLOR(775), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769), SRC_ALPHA(770),
        SRC_COLOR(768), ZERO(0);

        public final int value;

        DestFactor(int value) { this.value = value; }
    }
}
