/*
 * Decoration styles for a ground warning circle, each identified by the lowercase name used in
 * codecs and command strings.
 */
package com.vellevo.library.vfx.particle;

import net.minecraft.util.StringRepresentable;

public enum GroundWarningDecoration implements StringRepresentable {
    NONE("none"),
    OUTWARD_ARROWS("outward_arrows");

    /**
     * Codecs and command strings match constants by serialized name, while the network form writes
     * the ordinal, so renaming or reordering constants changes encoded data.
     */
    public static final StringRepresentable.EnumCodec<GroundWarningDecoration> CODEC =
            StringRepresentable.m_216439_(GroundWarningDecoration::values);

    private final String name;

    GroundWarningDecoration(String name) {
        this.name = name;
    }

    @Override
    public String m_7912_() {
        return name;
    }
}
