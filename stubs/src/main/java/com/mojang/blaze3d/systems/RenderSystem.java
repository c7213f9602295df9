// Stand-in for Blaze3D's RenderSystem (com.mojang.blaze3d.systems), written for this project's calls.
// It records the render state (readable by tests) and forwards it to real GL when the client's context is current.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public final class RenderSystem {
    private static final ConcurrentLinkedQueue<RenderCall> RECORDED_CALLS = new ConcurrentLinkedQueue<>();
    private static volatile Thread renderThread;

    private static boolean blend;
    private static int blendSrcRgb = 1, blendDstRgb = 0, blendSrcAlpha = 1, blendDstAlpha = 0;
    private static int blendEquation = 32774;
    private static boolean depthTest;
    private static int depthFunc = 513;
    private static boolean depthMask = true;
    private static boolean cull = true;
    private static boolean scissor;
    private static final boolean[] COLOR_MASK = {true, true, true, true};
    private static final float[] CLEAR_COLOR = new float[4];
    private static double clearDepth = 1.0D;
    private static final int[] VIEWPORT = new int[4];
    private static int activeTexture = 33984;
    private static final int[] BOUND_TEXTURES = new int[12];
    private static ShaderInstance shader;
    private static final Object[] SHADER_TEXTURES = new Object[12];
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static final PoseStack MODEL_VIEW_STACK = new PoseStack();
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static String currentRenderType;

    private RenderSystem() {
    }

    // --- threads -----------------------------------------------------------------------------

    /** Called by the client once its GL context is current on this thread. */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
        GlStateManager.contextMadeCurrent();
    }

    public static boolean isOnRenderThread() {
        Thread thread = renderThread;
        // Before initRenderThread every thread counts as the render thread here; the real method
        // compares with the null thread and returns false.
        return thread == null || thread == Thread.currentThread();
    }

    public static void assertOnRenderThread() {
        if (!isOnRenderThread()) {
            throw new IllegalStateException("Rendersystem called from wrong thread");
        }
    }

    public static void recordRenderCall(RenderCall call) {
        RECORDED_CALLS.add(call);
    }

    /** Runs the calls recorded from other threads (the client does this each frame). */
    public static void replayQueue() {
        RenderCall call;
        while ((call = RECORDED_CALLS.poll()) != null) {
            call.execute();
        }
    }

    // --- state -------------------------------------------------------------------------------

    public static void enableBlend() { blend = true; GlStateManager._enableBlend(); }
    /**
     * None of these setters check the thread or queue calls made off it, unlike the real ones,
     * which assert the render thread.
     */
    public static void disableBlend() { blend = false; GlStateManager._disableBlend(); }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        blendFuncSeparate(src.value, dst.value, src.value, dst.value);
    }

    public static void blendFunc(int src, int dst) { blendFuncSeparate(src, dst, src, dst); }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        blendFuncSeparate(srcRgb.value, dstRgb.value, srcAlpha.value, dstAlpha.value);
    }

    public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        blendSrcRgb = srcRgb;
        blendDstRgb = dstRgb;
        blendSrcAlpha = srcAlpha;
        blendDstAlpha = dstAlpha;
        GlStateManager._blendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }

    public static void blendEquation(int mode) { blendEquation = mode; GlStateManager._blendEquation(mode); }

    public static void enableDepthTest() { depthTest = true; GlStateManager._enableDepthTest(); }
    public static void disableDepthTest() { depthTest = false; GlStateManager._disableDepthTest(); }
    public static void depthFunc(int func) { depthFunc = func; GlStateManager._depthFunc(func); }
    public static void depthMask(boolean mask) { depthMask = mask; GlStateManager._depthMask(mask); }
    public static void enableCull() { cull = true; GlStateManager._enableCull(); }
    public static void disableCull() { cull = false; GlStateManager._disableCull(); }
    /**
     * The rectangle is ignored and only the test is switched on, while the real method also sets
     * the scissor box.
     */
    public static void enableScissor(int x, int y, int width, int height) {
        scissor = true;
        GlStateManager._enableScissorTest();
    }
    public static void disableScissor() { scissor = false; GlStateManager._disableScissorTest(); }

    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {
        COLOR_MASK[0] = r; COLOR_MASK[1] = g; COLOR_MASK[2] = b; COLOR_MASK[3] = a;
        GlStateManager._colorMask(r, g, b, a);
    }

    public static void clearColor(float r, float g, float b, float a) {
        CLEAR_COLOR[0] = r; CLEAR_COLOR[1] = g; CLEAR_COLOR[2] = b; CLEAR_COLOR[3] = a;
        GlStateManager._clearColor(r, g, b, a);
    }

    public static void clearDepth(double depth) { clearDepth = depth; GlStateManager._clearDepth(depth); }

    public static void clear(int mask, boolean checkError) { GlStateManager._clear(mask, checkError); }

    public static void viewport(int x, int y, int width, int height) {
        VIEWPORT[0] = x; VIEWPORT[1] = y; VIEWPORT[2] = width; VIEWPORT[3] = height;
        GlStateManager._viewport(x, y, width, height);
    }

    public static void activeTexture(int texture) { activeTexture = texture; GlStateManager._activeTexture(texture); }

    public static void bindTexture(int texture) {
        int unit = activeTexture - 33984;
        if (unit >= 0 && unit < BOUND_TEXTURES.length) {
            BOUND_TEXTURES[unit] = texture;
        }
        GlStateManager._bindTexture(texture);
    }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }

    /**
     * The location itself is stored rather than resolved to a texture id through the texture
     * manager as the real method does, so getShaderTexture gives back an Object, not an int.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) {
        if (unit >= 0 && unit < SHADER_TEXTURES.length) SHADER_TEXTURES[unit] = texture;
    }

    public static void setShaderTexture(int unit, int textureId) {
        if (unit >= 0 && unit < SHADER_TEXTURES.length) SHADER_TEXTURES[unit] = textureId;
    }

    /** The texture set for a unit: a ResourceLocation, an Integer id, or null. */
    public static Object getShaderTexture(int unit) { return SHADER_TEXTURES[unit]; }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r; SHADER_COLOR[1] = g; SHADER_COLOR[2] = b; SHADER_COLOR[3] = a;
    }

    public static float[] getShaderColor() { return SHADER_COLOR; }

    public static void setProjectionMatrix(Matrix4f projection, VertexSorting sorting) {
        // Applied at once on any thread; the real method copies the matrix and, off the render
        // thread, records the change as a render call.
        PROJECTION.set(projection);
        vertexSorting = sorting;
    }

    public static Matrix4f getProjectionMatrix() { return PROJECTION; }
    public static VertexSorting getVertexSorting() { return vertexSorting; }
    public static PoseStack getModelViewStack() { return MODEL_VIEW_STACK; }
    public static Matrix4f getModelViewMatrix() { return MODEL_VIEW; }

    public static void applyModelViewMatrix() {
        MODEL_VIEW.set(MODEL_VIEW_STACK.m_85850_().m_252922_());
    }

    // --- readable state for tests ------------------------------------------------------------

    public static boolean isBlendEnabled() { return blend; }
    public static int[] blendFunction() { return new int[]{blendSrcRgb, blendDstRgb, blendSrcAlpha, blendDstAlpha}; }
    public static int blendEquationMode() { return blendEquation; }
    public static boolean isDepthTestEnabled() { return depthTest; }
    public static int depthFunction() { return depthFunc; }
    public static boolean isDepthMaskEnabled() { return depthMask; }
    public static boolean isCullEnabled() { return cull; }
    public static boolean isScissorEnabled() { return scissor; }
    public static boolean[] colorMask() { return COLOR_MASK.clone(); }
    public static int[] viewportValues() { return VIEWPORT.clone(); }

    /** Name of the RenderType whose state is set up right now (null outside a RenderType draw). */
    public static String currentRenderType() { return currentRenderType; }
    public static void setCurrentRenderType(String name) { currentRenderType = name; }

    public static Draw snapshotDraw(String kind, VertexFormat.Mode mode, VertexFormat format,
                                    List<BufferBuilder.Vertex> vertices, ShaderInstance drawShader) {
        return new Draw(kind, currentRenderType, mode, format, vertices, drawShader, SHADER_TEXTURES.clone(),
                SHADER_COLOR.clone(), blend, new int[]{blendSrcRgb, blendDstRgb, blendSrcAlpha, blendDstAlpha},
                depthTest, depthFunc, depthMask, cull, new Matrix4f(PROJECTION), new Matrix4f(MODEL_VIEW));
    }

    /** One recorded draw with the state it was made in. */
    public record Draw(String kind, String renderType, VertexFormat.Mode mode, VertexFormat format,
                       List<BufferBuilder.Vertex> vertices, ShaderInstance shader, Object[] shaderTextures,
                       float[] shaderColor, boolean blend, int[] blendFunc, boolean depthTest, int depthFunc,
                       boolean depthMask, boolean cull, Matrix4f projection, Matrix4f modelView) {
        @Override public String toString() {
            return "Draw[" + kind + " " + renderType + " " + mode + " " + (format == null ? null : format.name())
                    + " vertices=" + vertices.size() + " shader=" + shader + " textures=" + Arrays.toString(shaderTextures) + "]";
        }
    }
}
