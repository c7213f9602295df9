// Stand-in for Blaze3D's DefaultVertexFormat (com.mojang.blaze3d.vertex), written for this project's calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Blaze3D's formats hold typed, sized elements, with Padding after Normal. These keep element
 * names only.
 */
public final class DefaultVertexFormat {
    public static final VertexFormat f_85814_ = new VertexFormat("position", List.of("Position"));
    public static final VertexFormat f_85815_ = new VertexFormat("position_color", List.of("Position", "Color"));
    public static final VertexFormat f_85817_ = new VertexFormat("position_tex", List.of("Position", "UV0"));
    public static final VertexFormat f_85819_ = new VertexFormat("position_tex_color", List.of("Position", "UV0", "Color"));
    public static final VertexFormat f_85820_ = new VertexFormat("particle", List.of("Position", "UV0", "Color", "UV2"));
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity",
            List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("position_color_normal",
            List.of("Position", "Color", "Normal"));

    private DefaultVertexFormat() {
    }
}
