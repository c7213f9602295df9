/*
 * Collects translucent draw calls along with a snapshot of their pose, normal, model-view and
 * projection matrices, then replays them later in back-to-front order. defer and deferPlane queue
 * entries. render orders them, restores each entry's matrices, runs its draw into a shared buffer
 * source and flushes it, then puts the global matrices back. During replay, rendering is true, so
 * shouldDefer tells callers to draw directly; queued entries are dropped during a shader shadow
 * pass or when there is no level.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector4f;

public final class VelleVoTranslucentWorldRenderer {
    private static final List<Entry> ENTRIES = new ArrayList<>();
    private static final MultiBufferSource.BufferSource BUFFER =
            MultiBufferSource.m_109898_(new BufferBuilder(256 * 1024));
    private static boolean rendering;

    public static boolean isRendering() {
        return rendering;
    }

    public static boolean shouldDefer() {
        return !rendering && !VelleVoShaderCompat.isRenderingShaderShadowPass();
    }

    public static void defer(PoseStack pose, VelleVoDeferredWorldRenderer.RenderCall draw) {
        defer(pose, 0.0F, 0.0F, 0.0F, draw);
    }
    public static void defer(
            PoseStack pose, float localX, float localY, float localZ, VelleVoDeferredWorldRenderer.RenderCall draw) {
        ENTRIES.add(new Entry(pose, localX, localY, localZ, false, draw));
    }

    /** Defers a flat quad whose local Z=0 plane splits the translucent draw order. */
    public static void deferPlane(PoseStack pose, VelleVoDeferredWorldRenderer.RenderCall draw) {
        ENTRIES.add(new Entry(pose, 0.0F, 0.0F, 0.0F, true, draw));
    }

    public static void render() {
        if (ENTRIES.isEmpty()) {
            return;
        }
        // Queued entries are discarded here rather than kept for a later frame.
        if (Minecraft.m_91087_().f_91073_ == null || VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            clear();
            return;
        }

        // Copying and clearing before any draw leaves the queue empty for the next frame, even if
        // a draw throws.
        List<Entry> entries = new ArrayList<>(ENTRIES);
        ENTRIES.clear();
        entries = ordered(entries);
        Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        var view = RenderSystem.getModelViewStack();
        // This push is paired with the pop in finally, where the saved projection and vertex
        // sorting are also restored.
        view.m_85836_();
        try {
            rendering = true;
            for (Entry entry : entries) {
                RenderSystem.setProjectionMatrix(entry.projection, sorting);
                view.m_85850_().m_252922_().set(entry.view);
                RenderSystem.applyModelViewMatrix();
                PoseStack pose = new PoseStack();
                pose.m_85850_().m_252922_().set(entry.pose);
                pose.m_85850_().m_252943_().set(entry.normal);
                entry.draw.render(pose, BUFFER);
                // Each entry owns its projection/view state; draw it completely.
                BUFFER.m_109911_();
            }
        } finally {
            rendering = false;
            view.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(projection, sorting);
        }
    }

    public static void clear() {
        ENTRIES.clear();
    }

    private static List<Entry> ordered(List<Entry> entries) {
        // Only the first flat entry splits the list; any other flat entries are ordered inside
        // each half by the recursion.
        Entry divider = entries.stream().filter(entry -> entry.plane != null).findFirst().orElse(null);
        if (divider == null) {
            // Sorted by view-space z ascending, so farther entries with more negative z draw
            // first, for example -10 before -2.
            entries.sort(Comparator.comparingDouble(entry -> entry.center.z()));
            return entries;
        }
        ArrayList<Entry> behind = new ArrayList<>();
        ArrayList<Entry> front = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry == divider) {
                continue;
            }
            // plane.w is the plane's value at the camera origin, so the product is negative only
            // when the entry and the camera lie on opposite sides. For example, w=3 and dot=-2
            // give -6, which puts the entry behind. Entries exactly on the plane go to front.
            float side = divider.plane.dot(entry.center) * divider.plane.w();
            (side < 0.0F ? behind : front).add(entry);
        }
        var result = ordered(behind);
        result.add(divider);
        result.addAll(ordered(front));
        return result;
    }

    private static final class Entry {
        final Matrix4f pose;
        final Matrix4f view;
        final Matrix4f projection;
        final Matrix3f normal;
        final Vector4f center;
        final Vector4f plane;
        final VelleVoDeferredWorldRenderer.RenderCall draw;

        Entry(PoseStack stack, float x, float y, float z, boolean flat,
                VelleVoDeferredWorldRenderer.RenderCall draw) {
            // Copied so later changes to the caller's stack or to the render system's matrices do
            // not affect the replay.
            pose = new Matrix4f(stack.m_85850_().m_252922_());
            normal = new Matrix3f(stack.m_85850_().m_252943_());
            view = new Matrix4f(RenderSystem.getModelViewMatrix());
            projection = new Matrix4f(RenderSystem.getProjectionMatrix());
            Matrix4f transform = new Matrix4f(view).mul(pose);
            // center must be computed before the next line, because invert() changes transform in
            // place.
            center = transform.transform(new Vector4f(x, y, z, 1.0F));
            // The inverse-transpose carries the local plane z=0, written as (0,0,1,0), into view
            // space as a plane equation.
            plane = flat ? transform.invert().transpose().transform(new Vector4f(0.0F, 0.0F, 1.0F, 0.0F)) : null;
            this.draw = draw;
        }
    }

    private VelleVoTranslucentWorldRenderer() {}
}
