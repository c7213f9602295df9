/*
 * The palette of warning particle colors, identified by the lowercase names that the codecs and
 * command strings read and write.
 */
package com.vellevo.library.vfx.particle;

import net.minecraft.util.StringRepresentable;

public enum WarningColor implements StringRepresentable {
    YELLOW("yellow"),
    RED("red"),
    PURPLE("purple"),
    BLUE("blue");

    /**
     * Unknown names decode to the default each caller passes, and network encoding relies on the
     * ordinal of each constant.
     */
    public static final StringRepresentable.EnumCodec<WarningColor> CODEC =
            StringRepresentable.m_216439_(WarningColor::values);

    private final String serializedName;

    WarningColor(String serializedName) {
        this.serializedName = serializedName;
    }

    @Override
    public String m_7912_() {
        return serializedName;
    }
}
