// Stand-in for Blaze3D's Uniform (com.mojang.blaze3d.shaders), written for this project's calls: it keeps the values set.
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

import org.joml.Matrix4f;

/**
 * Unlike Blaze3D's Uniform, which keeps float and int buffers and uploads them to OpenGL, this
 * stub stores everything in one float array and counts set calls.
 */
public class Uniform extends AbstractUniform {
    private final String name;
    private final String type;
    private final float[] values;
    private int setCount;

    public Uniform(String name, String type, int count) {
        this.name = name;
        this.type = type;
        this.values = new float[Math.max(1, count)];
    }

    public String m_85599_() { return name; }
    public String name() { return name; }
    public String type() { return type; }

    /** A copy of the current values (ints are stored as floats). */
    public float[] values() { return values.clone(); }
    public float value() { return values[0]; }
    public int setCount() { return setCount; }

    private void put(float... v) {
        System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length));
        setCount++;
    }

    public void setDefaults(float[] defaults) {
        System.arraycopy(defaults, 0, values, 0, Math.min(defaults.length, values.length));
    }

    @Override public void m_5985_(float x) { put(x); }
    @Override public void m_7971_(float x, float y) { put(x, y); }
    @Override public void m_5889_(float x, float y, float z) { put(x, y, z); }
    @Override public void m_5805_(float x, float y, float z, float w) { put(x, y, z, w); }
    @Override public void m_142617_(int x) { put((float) x); }

    @Override public void m_5679_(Matrix4f matrix) {
        float[] m = new float[16];
        matrix.get(m);
        put(m);
    }

    @Override public String toString() { return "Uniform[" + name + "=" + Arrays.toString(values) + "]"; }
}
