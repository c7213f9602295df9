/*
 * Snapshots OpenGL state on construction: enable flags, depth and blend settings, color mask,
 * clear values, viewport, framebuffer bindings, program, active texture unit and the 2D textures
 * on units 0 and 1. It then sets a baseline with blend, depth test, cull and scissor off, depth
 * writes off and all color channels writable. close writes the snapshot back, so a
 * try-with-resources around a draw leaves the surrounding rendering as it was. The buffers come
 * from an LWJGL MemoryStack frame, so instances must be closed on the same thread in reverse order
 * of creation.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.BlendMode;
import com.mojang.blaze3d.systems.RenderSystem;
import com.vellevo.library.mixin.client.BlendModeAccessor;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryStack;

final class ScreenEffectRenderState implements AutoCloseable {
    /**
     * Field initializers run in declaration order, so the stack frame is pushed before the three
     * buffers below are allocated from it.
     */
    private final MemoryStack stack = MemoryStack.stackPush();
    private final ByteBuffer colorMask = stack.malloc(4);
    private final FloatBuffer clearColor = stack.mallocFloat(4);
    private final IntBuffer viewport = stack.mallocInt(4);
    private final boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
    private final boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
    private final boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
    private final boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
    private final boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
    private final int depthFunction = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
    private final double clearDepth = GL11.glGetDouble(GL11.GL_DEPTH_CLEAR_VALUE);
    private final int srcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
    private final int dstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
    private final int srcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
    private final int dstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
    private final int equationRgb = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
    private final int equationAlpha = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
    /**
     * Saved so close can put back the BlendMode held behind BlendModeAccessor, which the raw blend
     * calls in close would not restore.
     */
    private final BlendMode blendCache = BlendModeAccessor.vellevo$getLastApplied();
    private final int program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
    private final int readTarget = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
    private final int drawTarget = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
    private final int activeTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
    private final int texture0;
    private final int texture1;

    ScreenEffectRenderState() {
        GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, colorMask);
        GL11.glGetFloatv(GL11.GL_COLOR_CLEAR_VALUE, clearColor);
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        // Each unit's binding can only be read while that unit is active; construction ends on
        // unit 0, and close restores the unit that was active.
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        texture0 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        RenderSystem.activeTexture(GL13.GL_TEXTURE1);
        texture1 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.disableScissor();
        RenderSystem.depthMask(false);
        RenderSystem.colorMask(true, true, true, true);
    }

    @Override
    public void close() {
        try {
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readTarget);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawTarget);
            RenderSystem.viewport(viewport.get(0), viewport.get(1), viewport.get(2), viewport.get(3));
            RenderSystem.clearColor(clearColor.get(0), clearColor.get(1),
                    clearColor.get(2), clearColor.get(3));
            RenderSystem.clearDepth(clearDepth);
            RenderSystem.depthMask(depthMask);
            RenderSystem.depthFunc(depthFunction);
            RenderSystem.colorMask(colorMask.get(0) != 0, colorMask.get(1) != 0,
                    colorMask.get(2) != 0, colorMask.get(3) != 0);
            // The blend function and equation are restored before the enable flags are switched
            // back.
            RenderSystem.blendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
            GL20.glBlendEquationSeparate(equationRgb, equationAlpha);
            if (depth) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            if (blend) {
                RenderSystem.enableBlend();
            } else {
                RenderSystem.disableBlend();
            }
            if (cull) {
                RenderSystem.enableCull();
            } else {
                RenderSystem.disableCull();
            }
            if (scissor) {
                GlStateManager._enableScissorTest();
            } else {
                RenderSystem.disableScissor();
            }
            BlendModeAccessor.vellevo$setLastApplied(blendCache);
            RenderSystem.activeTexture(GL13.GL_TEXTURE0);
            RenderSystem.bindTexture(texture0);
            RenderSystem.activeTexture(GL13.GL_TEXTURE1);
            RenderSystem.bindTexture(texture1);
            // Restored after both units are rebound, so the caller's active unit is the one left
            // selected.
            RenderSystem.activeTexture(activeTexture);
            GlStateManager._glUseProgram(program);
        } finally {
            // The stack frame is popped even if a restore call throws, which keeps the MemoryStack
            // balanced for later frames.
            stack.close();
        }
    }
}
