// Stand-in for Blaze3D's VertexSorting (com.mojang.blaze3d.vertex), written for this project's calls.
package com.mojang.blaze3d.vertex;

public final class VertexSorting {
    public static final VertexSorting DISTANCE_TO_ORIGIN = new VertexSorting("distance_to_origin");
    public static final VertexSorting ORTHOGRAPHIC_Z = new VertexSorting("orthographic_z");

    private final String name;

    private VertexSorting(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
