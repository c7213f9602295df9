/*
 * How a ground warning circle follows its target: not at all, with the entity, or along the
 * ground, each identified by a serialized name.
 */
package com.vellevo.library.vfx.particle;

import net.minecraft.util.StringRepresentable;

public enum GroundWarningTrackingMode implements StringRepresentable {
    NONE("none"),
    ENTITY("entity"),
    GROUND("ground");

    /**
     * Lookup is by serialized name, and network encoding uses the ordinal, so the constant order
     * is part of the wire format.
     */
    public static final StringRepresentable.EnumCodec<GroundWarningTrackingMode> CODEC =
            StringRepresentable.m_216439_(GroundWarningTrackingMode::values);

    private final String serializedName;

    GroundWarningTrackingMode(String serializedName) {
        this.serializedName = serializedName;
    }

    @Override
    public String m_7912_() {
        return serializedName;
    }
}
