// Stand-in for Blaze3D's Tesselator (com.mojang.blaze3d.vertex), written for this project's calls.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator(0x200000);
    private final BufferBuilder builder;

    public Tesselator(int capacity) {
        this.builder = new BufferBuilder(capacity);
    }

    public static Tesselator m_85913_() { return INSTANCE; }

    public BufferBuilder m_85915_() { return builder; }

    public void m_85914_() {
        BufferUploader.m_231202_(builder.m_231175_());
    }
}
