// Stand-in for Blaze3D's VertexBuffer (com.mojang.blaze3d.vertex), written for this project's calls: uploads are kept, draws recorded.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    private static VertexBuffer bound;
    private final Usage usage;
    private BufferBuilder.RenderedBuffer uploaded;
    private boolean closed;

    public VertexBuffer(Usage usage) {
        this.usage = usage;
    }

    public Usage usage() { return usage; }

    public void m_85921_() {
        bound = this;
        BufferUploader.bound(this);
    }

    public static void m_85931_() {
        bound = null;
    }

    public static VertexBuffer boundBuffer() { return bound; }

    /**
     * Keeps the rendered buffer object itself rather than copying its bytes into GPU memory as
     * Blaze3D does.
     */
    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        if (closed) {
            throw new IllegalStateException("VertexBuffer is closed");
        }
        uploaded = buffer;
        buffer.m_231201_();
    }

    public List<BufferBuilder.Vertex> vertices() {
        return uploaded == null ? List.of() : uploaded.vertices();
    }

    /**
     * No GL draw is issued, unlike Blaze3D: a copy of the uploaded vertices is recorded with
     * BufferUploader, with the given matrices put into RenderSystem only while recording.
     */
    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (uploaded == null || closed || shader == null) {
            return;
        }
        Matrix4f previousModelView = new Matrix4f(RenderSystem.getModelViewMatrix());
        Matrix4f previousProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        RenderSystem.getModelViewMatrix().set(modelView);
        RenderSystem.getProjectionMatrix().set(projection);
        try {
            shader.m_173363_();
            BufferUploader.record(new BufferBuilder.RenderedBuffer(uploaded.mode(), uploaded.format(), uploaded.vertices()),
                    shader, "vertexBuffer");
            shader.m_173362_();
        } finally {
            RenderSystem.getModelViewMatrix().set(previousModelView);
            RenderSystem.getProjectionMatrix().set(previousProjection);
        }
    }

    public boolean isClosed() { return closed; }

    @Override
    public void close() {
        closed = true;
        uploaded = null;
        if (bound == this) {
            bound = null;
        }
    }

    public enum Usage {
        STATIC, DYNAMIC
    }
}
