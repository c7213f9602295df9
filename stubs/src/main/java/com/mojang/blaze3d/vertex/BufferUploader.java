// Stand-in for Blaze3D's BufferUploader (com.mojang.blaze3d.vertex), written for this project's calls: draws are recorded.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;

public final class BufferUploader {
    private static final int MAX_RECORDED = 20000;
    private static final List<RenderSystem.Draw> DRAWS = new ArrayList<>();
    private static VertexBuffer lastBound;

    private BufferUploader() {
    }

    /** Draws with the current shader (RenderSystem.setShader). */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        ShaderInstance shader = RenderSystem.getShader();
        if (shader != null) {
            shader.applyStandardUniforms();
        }
        record(buffer, shader, "draw");
    }

    /** Draws with the shader that was applied by hand. */
    public static void m_231209_(BufferBuilder.RenderedBuffer buffer) {
        record(buffer, ShaderInstance.lastApplied(), "drawWithShader");
    }

    public static void m_231208_() {
        lastBound = null;
    }

    static void bound(VertexBuffer buffer) { lastBound = buffer; }

    public static void record(BufferBuilder.RenderedBuffer buffer, ShaderInstance shader, String kind) {
        // Nothing is uploaded or drawn on the GPU, unlike the real uploader, which sends the
        // vertices to a vertex buffer and issues a GL draw; here only a state snapshot is kept.
        buffer.m_231201_();
        if (buffer.m_231200_()) {
            return;
        }
        synchronized (DRAWS) {
            if (DRAWS.size() >= MAX_RECORDED) {
                DRAWS.remove(0);
            }
            DRAWS.add(RenderSystem.snapshotDraw(kind, buffer.mode(), buffer.format(), buffer.vertices(), shader));
        }
    }

    /** Every draw recorded so far (oldest first, capped). */
    public static List<RenderSystem.Draw> recordedDraws() {
        synchronized (DRAWS) {
            return List.copyOf(DRAWS);
        }
    }

    public static void clearRecordedDraws() {
        synchronized (DRAWS) {
            DRAWS.clear();
        }
    }
}
