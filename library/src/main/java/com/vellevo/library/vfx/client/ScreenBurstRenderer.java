/*
 * Draws one shattered-screen burst in two passes, using render targets it creates and frees
 * itself. Until the hold time passes, each frame refreshes a snapshot from the main target or from
 * a flat colour. Each frame then draws the shards, textured from that snapshot and lit by their
 * orientation, into a depth-tested offscreen target, and blends that target over main at the
 * options' opacity. The static shader is set only by registerShader, and render does nothing until
 * it exists.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.vfx.ScreenBurstOptions;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.joml.Matrix3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;

/** Owns one burst's snapshot and fragment render targets and draws the shattered screen. */
final class ScreenBurstRenderer implements AutoCloseable {
    private static ShaderInstance shader;
    /**
     * A single builder is shared by every instance; render's finally block resets it, so a draw
     * that throws does not leave it mid-build for the next burst.
     */
    private static final BufferBuilder BUILDER = new BufferBuilder(131_072);

    private final List<ScreenBurstGeometry.Shard> shards;
    private final float aspect;
    private final ScreenBurstOptions options;
    private final Integer snapshotColor;
    private final Matrix3f rotation = new Matrix3f();
    private RenderTarget snapshot;
    private RenderTarget fragments;
    private boolean capturedBurst;

    static void registerShader(RegisterShadersEvent event) throws IOException {
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                VelleVoLibraryMod.id("screen_burst"), DefaultVertexFormat.f_85819_),
                loaded -> shader = loaded);
    }

    ScreenBurstRenderer(RenderTarget main, UUID actorId, ScreenBurstOptions options, Integer snapshotColor) {
        this.options = options;
        this.snapshotColor = snapshotColor;
        aspect = (float) main.f_83915_ / main.f_83916_;
        // The seed is the XOR of the UUID halves, so one actor always gets the same shard layout
        // for a given aspect.
        long seed = actorId.getMostSignificantBits() ^ actorId.getLeastSignificantBits();
        shards = ScreenBurstGeometry.create(seed, aspect);
        try {
            snapshot = new TextureTarget(main.f_83915_, main.f_83916_, false, Minecraft.f_91002_);
            // Only fragments is created with the depth flag set, and the depth-tested shard pass
            // below depends on it.
            fragments = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
            fragments.m_83931_(0, 0, 0, 0);
        } catch (RuntimeException exception) {
            close();
            throw exception;
        }
    }

    void render(RenderTarget main, double age) {
        if (shader == null) return;
        // Only fragments follows a resize of main; snapshot keeps its creation size and is still
        // sampled across its full UV range.
        if (fragments.f_83915_ != main.f_83915_ || fragments.f_83916_ != main.f_83916_) {
            fragments.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
        }
        if (!capturedBurst) {
            if (snapshotColor != null) {
                // snapshotColor is packed RGB, with bits 16–23, 8–15 and 0–7 scaled to [0, 1]:
                // 0xFF8000 gives red 1, green about 0.502 and blue 0.
                snapshot.m_83931_(((snapshotColor >> 16) & 255) / 255.0F,
                        ((snapshotColor >> 8) & 255) / 255.0F, (snapshotColor & 255) / 255.0F, 1.0F);
                snapshot.m_83954_(Minecraft.f_91002_);
            } else {
                GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
                GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, snapshot.f_83920_);
                GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0,
                        snapshot.f_83915_, snapshot.f_83916_, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
            }
            // The snapshot is refreshed on every frame up to and including the first with age >=
            // holdTicks: with holdTicks 5, frames at ages 0 to 4.9 refresh it, and one at 5.2 is
            // the last capture.
            capturedBurst = age >= options.holdTicks();
        }
        // The raw GL vertex array and array buffer bindings are saved so the finally block can put
        // them back whatever the draw left bound.
        int previousVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        int previousArrayBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
        try {
            // Depth writes are enabled and the clear depth is set to 1 before fragments.m_83954_,
            // so that call can reset depth as well as colour.
            RenderSystem.depthMask(true);
            RenderSystem.clearDepth(1.0D);
            fragments.m_83954_(Minecraft.f_91002_);
            fragments.m_83947_(true);
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            // Culling is off because spinning shards turn their back faces toward the viewer.
            RenderSystem.disableCull();
            shader.m_173350_("Snapshot", snapshot.m_83975_());
            shader.m_173356_("Aspect").m_5985_(aspect);
            // Both passes use the same shader and differ by the Composite uniform: 0 while shards
            // are drawn opaque into fragments, and 1 for the fullscreen blend below.
            shader.m_173356_("Composite").m_5985_(0.0F);
            shader.m_173356_("Opacity").m_5985_(1.0F);
            shader.m_173363_();
            RenderSystem.disableBlend();
            BUILDER.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85819_);
            double progress = options.flightProgress(age);
            for (ScreenBurstGeometry.Shard shard : shards) writeShard(shard, progress);
            BufferUploader.m_231209_(BUILDER.m_231175_());
            shader.m_173362_();

            main.m_83947_(true);
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            // The second pass samples the shard image and lays it over main with a fullscreen quad
            // from -1 to 1 with UVs 0 to 1; depth testing is off, so main's depth buffer cannot
            // hide it.
            shader.m_173350_("Snapshot", fragments.m_83975_());
            shader.m_173356_("Composite").m_5985_(1.0F);
            shader.m_173356_("Opacity").m_5985_(options.opacity(age));
            shader.m_173363_();
            RenderSystem.enableBlend();
            RenderSystem.blendEquation(GL14.GL_FUNC_ADD);
            RenderSystem.blendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                    GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
            BUILDER.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            quadVertex(-1, -1, 0, 0); quadVertex(1, -1, 1, 0);
            quadVertex(1, 1, 1, 1); quadVertex(-1, 1, 0, 1);
            BufferUploader.m_231209_(BUILDER.m_231175_());
        } finally {
            // Runs even when drawing throws, so the shared builder is reset and the saved GL
            // bindings are restored.
            BUILDER.m_85730_();
            shader.m_173362_();
            BufferUploader.m_231208_();
            GlStateManager._glBindVertexArray(previousVao);
            GlStateManager._glBindBuffer(GL15.GL_ARRAY_BUFFER, previousArrayBuffer);
        }
    }

    private void writeShard(ScreenBurstGeometry.Shard shard, double progress) {
        // Spin grows linearly with progress; only the Z angle adds holdRotation, so shards already
        // sit slightly turned at progress 0.
        float angleZ = (float) (shard.spinZ() * progress + shard.holdRotation());
        float angleY = (float) (shard.spinY() * progress);
        float angleX = (float) (shard.spinX() * progress);
        rotation.rotationZYX(angleZ, angleY, angleX);
        double air = ScreenBurstGeometry.impulse(progress);
        double translateX = shard.center().x() + shard.holdX() + shard.velocityX() * air;
        // Y uses height, which adds gravity to the damped launch, while X and Z get only the
        // damped velocity.
        double translateY = shard.center().y() + shard.holdY() + ScreenBurstGeometry.height(shard, progress);
        double translateZ = shard.velocityZ() * air;
        List<ScreenBurstGeometry.Point> polygon = shard.polygon();
        float faceLight = light(0, 0, 1);
        // Each polygon is convex because it comes from half-plane clips of a rectangle, so a fan
        // from its first point covers it.
        for (int i = 1; i < polygon.size() - 1; i++) {
            vertex(polygon.get(0), 0, shard, translateX, translateY, translateZ, faceLight);
            vertex(polygon.get(i), 0, shard, translateX, translateY, translateZ, faceLight);
            vertex(polygon.get(i + 1), 0, shard, translateX, translateY, translateZ, faceLight);
        }
        if (!options.thickness()) return;
        double depth = -0.045;
        for (int i = 1; i < polygon.size() - 1; i++) {
            vertex(polygon.get(0), depth, shard, translateX, translateY, translateZ, faceLight);
            vertex(polygon.get(i + 1), depth, shard, translateX, translateY, translateZ, faceLight);
            vertex(polygon.get(i), depth, shard, translateX, translateY, translateZ, faceLight);
        }
        for (int i = 0; i < polygon.size(); i++) {
            ScreenBurstGeometry.Point a = polygon.get(i);
            ScreenBurstGeometry.Point b = polygon.get((i + 1) % polygon.size());
            // (dy, -dx) is perpendicular to edge a-b within the shard plane, so each side wall is
            // lit by its own facing.
            float sideLight = light((float) (b.y() - a.y()), (float) (a.x() - b.x()), 0);
            vertex(a, 0, shard, translateX, translateY, translateZ, sideLight);
            vertex(a, depth, shard, translateX, translateY, translateZ, sideLight);
            vertex(b, 0, shard, translateX, translateY, translateZ, sideLight);
            vertex(b, 0, shard, translateX, translateY, translateZ, sideLight);
            vertex(a, depth, shard, translateX, translateY, translateZ, sideLight);
            vertex(b, depth, shard, translateX, translateY, translateZ, sideLight);
        }
    }

    private float light(float x, float y, float z) {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        if (length < 1.0e-6F) return 0.58F;
        float rx = rotation.m00() * x + rotation.m10() * y + rotation.m20() * z;
        float ry = rotation.m01() * x + rotation.m11() * y + rotation.m21() * z;
        float rz = rotation.m02() * x + rotation.m12() * y + rotation.m22() * z;
        // The rotated normal is compared with the fixed direction (-0.2, 0.3, 1), whose length
        // √1.13 ≈ 1.0630146. The absolute value lights both sides equally, so brightness runs from
        // 0.58 edge-on to 1.0 when facing that direction.
        float ndotl = Math.abs((-0.2F * rx + 0.3F * ry + rz) / (length * 1.0630146F));
        return 0.58F + 0.42F * ndotl;
    }

    private void vertex(ScreenBurstGeometry.Point p, double z,
                        ScreenBurstGeometry.Shard shard, double translateX, double translateY,
                        double translateZ, float light) {
        double lx = p.x() - shard.center().x(), ly = p.y() - shard.center().y();
        double ox = rotation.m00() * lx + rotation.m10() * ly + rotation.m20() * z + translateX;
        double oy = rotation.m01() * lx + rotation.m11() * ly + rotation.m21() * z + translateY;
        double oz = rotation.m02() * lx + rotation.m12() * ly + rotation.m22() * z + translateZ;
        // UVs come from the shard's original position, mapping x in [-aspect, aspect] and y in
        // [-1, 1] to [0, 1]. Each shard therefore keeps showing the part of the snapshot it first
        // covered, however it moves: x = aspect gives u = 1.
        BUILDER.m_5483_(ox, oy, oz)
                .m_7421_((float) ((p.x() / aspect + 1.0) * 0.5), (float) ((p.y() + 1.0) * 0.5))
                .m_85950_(light, light, light, 1.0F).m_5752_();
    }

    private static void quadVertex(float x, float y, float u, float v) {
        BUILDER.m_5483_(x, y, 0.0D).m_7421_(u, v).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_5752_();
    }

    @Override public void close() {
        // Nulling each target after freeing it makes a second close do nothing.
        if (snapshot != null) { snapshot.m_83930_(); snapshot = null; }
        if (fragments != null) { fragments.m_83930_(); fragments = null; }
    }
}
