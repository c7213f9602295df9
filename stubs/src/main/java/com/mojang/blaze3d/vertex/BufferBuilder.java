// Stand-in for Blaze3D's BufferBuilder (com.mojang.blaze3d.vertex), written for this project's calls: it records vertices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final int initialCapacity;
    private List<Vertex> vertices = new ArrayList<>();
    private Vertex current;
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;

    public BufferBuilder(int capacity) {
        // The capacity is only stored; vertices go into a growing list and no byte buffer is sized
        // from it.
        this.initialCapacity = capacity;
    }

    public int capacity() { return initialCapacity; }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        building = true;
        this.mode = mode;
        this.format = format;
        vertices = new ArrayList<>();
        current = new Vertex();
    }

    public boolean m_85732_() { return building; }

    public RenderedBuffer m_231175_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        RenderedBuffer buffer = new RenderedBuffer(mode, format, List.copyOf(vertices));
        vertices = new ArrayList<>();
        current = null;
        return buffer;
    }

    public void m_85730_() {
        building = false;
        vertices = new ArrayList<>();
        current = null;
    }

    public List<Vertex> vertices() { return List.copyOf(vertices); }
    public VertexFormat.Mode mode() { return mode; }
    public VertexFormat format() { return format; }

    private Vertex current() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        return current;
    }

    @Override public VertexConsumer m_5483_(double x, double y, double z) {
        Vertex v = current();
        v.x = (float) x; v.y = (float) y; v.z = (float) z;
        return this;
    }

    @Override public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        Vertex v = current();
        v.red = red; v.green = green; v.blue = blue; v.alpha = alpha;
        return this;
    }

    @Override public VertexConsumer m_7421_(float u, float v) {
        Vertex vertex = current();
        vertex.u = u; vertex.v = v;
        return this;
    }

    @Override public VertexConsumer m_7122_(int u, int v) {
        current().overlay = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override public VertexConsumer m_7120_(int u, int v) {
        current().light = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override public VertexConsumer m_5601_(float x, float y, float z) {
        Vertex v = current();
        v.normalX = x; v.normalY = y; v.normalZ = z;
        return this;
    }

    @Override public void m_5752_() {
        // Every attribute is kept whatever the format holds, and unset ones keep their defaults
        // (white colour, zeros); the real class writes only the format's elements and throws if a
        // vertex ends before all of them are filled.
        vertices.add(current());
        current = new Vertex();
    }

    /** One recorded vertex. */
    public static final class Vertex {
        public float x, y, z;
        public float red = 1.0F, green = 1.0F, blue = 1.0F, alpha = 1.0F;
        public float u, v;
        public int overlay;
        public int light;
        public float normalX, normalY, normalZ;

        @Override public String toString() {
            return "Vertex[" + x + ", " + y + ", " + z + " rgba=" + red + "," + green + "," + blue + "," + alpha
                    + " uv=" + u + "," + v + " light=" + Integer.toHexString(light) + "]";
        }
    }

    /** What {@code end} hands back: the finished vertices with their mode and format. */
    public static final class RenderedBuffer {
        private final VertexFormat.Mode mode;
        private final VertexFormat format;
        private final List<Vertex> vertices;
        private boolean released;

        RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
            this.mode = mode;
            this.format = format;
            this.vertices = vertices;
        }

        public VertexFormat.Mode mode() { return mode; }
        public VertexFormat format() { return format; }
        public List<Vertex> vertices() { return vertices; }
        public boolean m_231200_() { return vertices.isEmpty(); }
        public void m_231201_() { released = true; }
        public boolean released() { return released; }
    }
}
