package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.VelleVoLibraryMod;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class SlashRibbonMeshRenderer {
    public static final ResourceLocation TEXTURE =
            VelleVoLibraryMod.id("textures/effect/slash_ribbon.png");
    private static final float[] NEAR_ARC = SlashRibbonGeometry.createArc(24);
    private static final float[] FAR_ARC = SlashRibbonGeometry.createArc(12);
    private final float[] shardVertices = new float[12];
    private final float[] ribbonVertex = new float[7];

    public void render(VertexConsumer consumer, Matrix4f pose, int color,
            boolean high, float progress) {
        if (SlashRibbonRenderPass.defer(pose, TEXTURE,
                (out, deferredPose) -> render(out, deferredPose, color,
                        high, progress))) {
            return;
        }
        float opacity = SlashRibbonGeometry.opacity(progress);
        if (opacity <= 0.001f) {
            return;
        }
        float[] arc = high ? NEAR_ARC : FAR_ARC;
        float red = ((color >> 16) & 255) / 255.0f;
        float green = ((color >> 8) & 255) / 255.0f;
        float blue = (color & 255) / 255.0f;
        int surfaceCount = high ? 2 : 1;
        for (int surface = 0; surface < surfaceCount; surface++) {
            int impactSurface = high ? surface : -1;
            drawRibbon(consumer, pose, arc, progress, red, green, blue, 0, impactSurface);
            drawRibbon(consumer, pose, arc, progress, red, green, blue, 1, impactSurface);
        }
        if (high) {
            drawSides(consumer, pose, arc, progress, red, green, blue);
        }
        if (high) {
            drawShards(consumer, pose, progress, red, green, blue, opacity);
        }
    }

    private void drawShards(VertexConsumer out, Matrix4f pose, float progress,
            float red, float green, float blue, float opacity) {
        for (int shard = 0; shard < 3; shard++) {
            float alpha = SlashRibbonGeometry.writeShard(
                    shard, progress, shardVertices) * opacity;
            if (alpha <= 0.001f) {
                continue;
            }
            for (int vertex = 0; vertex < 4; vertex++) {
                int index = vertex * 3;
                out.m_252986_(pose, shardVertices[index],
                                shardVertices[index + 1],
                                shardVertices[index + 2])
                        .m_85950_(0.65f + red * 0.35f,
                                0.65f + green * 0.35f,
                                0.65f + blue * 0.35f,
                                alpha)
                        .m_7421_(0.20f, 0.55f)
                        .m_85969_(0xF000F0)
                        .m_5752_();
            }
        }
    }

    private void drawRibbon(VertexConsumer out, Matrix4f pose, float[] arc,
            float progress, float red, float green, float blue,
            int layer, int surface) {
        int segments = arc.length / 4 - 1;
        for (int segment = 0; segment < segments; segment++) {
            vertex(out, pose, arc, segment, false, progress, red, green, blue, layer, surface);
            vertex(out, pose, arc, segment, true, progress, red, green, blue, layer, surface);
            vertex(out, pose, arc, segment + 1, true, progress, red, green, blue, layer, surface);
            vertex(out, pose, arc, segment + 1, false, progress, red, green, blue, layer, surface);
        }
    }

    private void vertex(VertexConsumer out, Matrix4f pose, float[] arc,
            int segment, boolean inner, float progress, float red,
            float green, float blue, int layer, int surface) {
        if (surface < 0) {
            SlashRibbonGeometry.writeVertex(arc, segment, inner, progress,
                    layer, ribbonVertex);
        } else {
            SlashRibbonGeometry.writeSurfaceVertex(arc, segment, inner,
                    progress, layer, surface, ribbonVertex);
        }
        emitVertex(out, pose, red, green, blue);
    }

    private void drawSides(VertexConsumer out, Matrix4f pose, float[] arc,
            float progress, float r, float g, float b) {
        int segments = arc.length / 4 - 1;
        for (int end = 0; end < 2; end++) {
            for (int segment = 0; segment < segments; segment++) {
                sideVertex(out, pose, arc, segment, end == 1, progress, 0, r, g, b);
                sideVertex(out, pose, arc, segment, end == 1, progress, 1, r, g, b);
                sideVertex(out, pose, arc, segment + 1, end == 1, progress, 1, r, g, b);
                sideVertex(out, pose, arc, segment + 1, end == 1, progress, 0, r, g, b);
            }
        }
    }

    private void sideVertex(VertexConsumer out, Matrix4f pose, float[] arc,
            int segment, boolean inner, float progress, int layer,
            float r, float g, float b) {
        SlashRibbonGeometry.writeSideVertex(arc, segment, inner, progress,
                layer, ribbonVertex);
        emitVertex(out, pose, r, g, b);
    }

    private void emitVertex(VertexConsumer out, Matrix4f pose, float red,
            float green, float blue) {
        float[] vertex = ribbonVertex;
        float highlight = vertex[6];
        float tint = 1.0f - highlight;
        out.m_252986_(pose, vertex[0], vertex[1], vertex[2])
                .m_85950_(highlight + red * tint,
                        highlight + green * tint,
                        highlight + blue * tint,
                        vertex[5])
                .m_7421_(vertex[3], vertex[4])
                .m_85969_(0xF000F0)
                .m_5752_();
    }
}
