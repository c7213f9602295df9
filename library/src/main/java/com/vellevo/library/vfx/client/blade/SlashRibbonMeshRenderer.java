/*
 * Draws one slash frame from SlashRibbonGeometry. After an early hand-off to the deferred ribbon
 * pass and an opacity cut-off, it emits the ribbon as base and overlay quad strips. Near views add
 * two offset faces, edge walls and shards. Every ribbon vertex passes through one shared
 * seven-float scratch array, filled by a geometry writer and then read by emitVertex, so those two
 * calls must stay paired.
 */
package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.VelleVoLibraryMod;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Draws the slash ribbon arc, its side faces and shards as textured quads.
 */
public final class SlashRibbonMeshRenderer {
    public static final ResourceLocation TEXTURE =
            VelleVoLibraryMod.id("textures/effect/slash_ribbon.png");

    /**
     * Arcs are built once: near views use 24 segments (25 samples) and far views use 12.
     */
    private static final float[] NEAR_ARC = SlashRibbonGeometry.createArc(24);
    private static final float[] FAR_ARC = SlashRibbonGeometry.createArc(12);

    /**
     * Four shard corners, each stored as x, y, z.
     */
    private final float[] shardVertices = new float[12];

    /**
     * Matches the writeVertex output: position, u, v, alpha and highlight.
     */
    private final float[] ribbonVertex = new float[7];

    public void render(
            VertexConsumer consumer,
            Matrix4f pose,
            int color,
            boolean near,
            float progress
    ) {
        // When the deferred pass takes the draw it returns true, and later it calls the lambda
        // with its own consumer and pose.
        if (SlashRibbonRenderPass.defer(pose, TEXTURE,
                (out, deferredPose) -> render(out, deferredPose, color,
                        near, progress))) {
            return;
        }
        float opacity = SlashRibbonGeometry.opacity(progress);
        // At progress 1 opacity is 0, so a finished slash emits nothing.
        if (opacity <= 0.001F) {
            return;
        }
        float[] arc = near ? NEAR_ARC : FAR_ARC;
        float r = ((color >> 16) & 0xFF) / 255F;
        float g = ((color >> 8) & 0xFF) / 255F;
        float b = (color & 0xFF) / 255F;
        // Only the near arc draws both offset faces; the far arc draws one flat ribbon.
        int surfaces = near ? SlashRibbonGeometry.SURFACE_COUNT : 1;
        for (int surface = 0; surface < surfaces; surface++) {
            // A value of -1 tells vertex to use the flat writeVertex path, with no thickness
            // offset.
            int surfaceIndex = near ? surface : -1;
            // On each face the base layer is drawn before the overlay.
            drawRibbon(consumer, pose, arc, progress, r, g, b, 0, surfaceIndex);
            drawRibbon(consumer, pose, arc, progress, r, g, b, 1, surfaceIndex);
        }
        if (near) {
            drawSides(consumer, pose, arc, progress, r, g, b);
            drawShards(consumer, pose, progress, r, g, b, opacity);
        }
    }

    private void drawShards(VertexConsumer out, Matrix4f pose, float progress,
                            float r, float g, float b, float opacity) {
        for (int i = 0; i < SlashRibbonGeometry.SHARD_COUNT; i++) {
            // Shard visibility is scaled by the ribbon's fade, and its colour is pulled 65% toward
            // white; the fixed UV samples a single texture point.
            float alpha = SlashRibbonGeometry.writeShard(i, progress, shardVertices) * opacity;
            if (alpha <= 0.001F) {
                continue;
            }
            for (int vertex = 0; vertex < 4; vertex++) {
                int at = vertex * 3;
                out.m_252986_(pose, shardVertices[at], shardVertices[at + 1], shardVertices[at + 2])
                        .m_85950_(0.65F + r * 0.35F, 0.65F + g * 0.35F, 0.65F + b * 0.35F, alpha)
                        .m_7421_(0.20F, 0.55F)
                        .m_85969_(0xF000F0)
                        .m_5752_();
            }
        }
    }

    private void drawRibbon(VertexConsumer out, Matrix4f pose, float[] arc, float progress,
                            float r, float g, float b, int layer, int surface) {
        int segments = arc.length / 4 - 1;
        for (int i = 0; i < segments; i++) {
            // Each segment becomes one quad: outer, inner, next inner, then next outer.
            vertex(out, pose, arc, i, false, progress, r, g, b, layer, surface);
            vertex(out, pose, arc, i, true, progress, r, g, b, layer, surface);
            vertex(out, pose, arc, i + 1, true, progress, r, g, b, layer, surface);
            vertex(out, pose, arc, i + 1, false, progress, r, g, b, layer, surface);
        }
    }

    private void vertex(VertexConsumer out, Matrix4f pose, float[] arc, int index,
                        boolean inner, float progress, float r, float g, float b,
                        int layer, int surface) {
        if (surface < 0) {
            SlashRibbonGeometry.writeVertex(arc, index, inner, progress, layer, ribbonVertex);
        } else {
            SlashRibbonGeometry.writeSurfaceVertex(arc, index, inner, progress, layer, surface, ribbonVertex);
        }
        emitVertex(out, pose, r, g, b);
    }

    private void drawSides(VertexConsumer out, Matrix4f pose, float[] arc, float p,
                           float r, float g, float b) {
        int segments = arc.length / 4 - 1;
        for (int edge = 0; edge < 2; edge++) {
            // edge one is the inner edge; edge zero is the outer edge
            for (int i = 0; i < segments; i++) {
                // Each segment's wall joins the upper face (surface 0) to the lower face (surface
                // 1) along one edge.
                sideVertex(out, pose, arc, i, edge == 1, p, 0, r, g, b);
                sideVertex(out, pose, arc, i, edge == 1, p, 1, r, g, b);
                sideVertex(out, pose, arc, i + 1, edge == 1, p, 1, r, g, b);
                sideVertex(out, pose, arc, i + 1, edge == 1, p, 0, r, g, b);
            }
        }
    }

    private void sideVertex(VertexConsumer out, Matrix4f pose, float[] arc, int index,
                            boolean inner, float p, int surface, float r, float g, float b) {
        SlashRibbonGeometry.writeSideVertex(arc, index, inner, p, surface, ribbonVertex);
        emitVertex(out, pose, r, g, b);
    }

    private void emitVertex(VertexConsumer out, Matrix4f pose, float r, float g, float b) {
        float[] v = ribbonVertex;
        // There is no brightness factor here, unlike the phantom sword: highlight 0.7 with r 0
        // gives 0.7. Alpha comes straight from index 5, and light is fixed at full brightness.
        float highlight = v[6];
        float tint = 1F - highlight;
        out.m_252986_(pose, v[0], v[1], v[2])
                .m_85950_(highlight + r * tint, highlight + g * tint, highlight + b * tint, v[5])
                .m_7421_(v[3], v[4])
                .m_85969_(0xF000F0)
                .m_5752_();
    }
}
