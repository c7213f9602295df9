// Stand-in for Blaze3D's VertexFormat (com.mojang.blaze3d.vertex), written for this project's calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Elements are plain names here, unlike Blaze3D, whose formats hold VertexFormatElement objects.
 */
public class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    public String name() { return name; }
    public List<String> elements() { return elements; }
    public boolean has(String element) { return elements.contains(element); }
    @Override public String toString() { return "VertexFormat[" + name + " " + elements + "]"; }

    public enum Mode {
        LINES(2), LINE_STRIP(2), TRIANGLES(3), TRIANGLE_STRIP(3), TRIANGLE_FAN(3), QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) { this.primitiveLength = primitiveLength; }
    }
}
