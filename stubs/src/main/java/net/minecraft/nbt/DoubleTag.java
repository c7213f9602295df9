// Stand-in for Minecraft's DoubleTag (net.minecraft.nbt), written for this project's calls.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    /** valueOf */
    public static DoubleTag valueOf(double data) {
        // Always allocates; the game reuses a shared tag for zero.
        return new DoubleTag(data);
    }

    @Override
    public byte getId() {
        return Tag.TAG_DOUBLE;
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public String toString() {
        return data + "d";
    }
}
