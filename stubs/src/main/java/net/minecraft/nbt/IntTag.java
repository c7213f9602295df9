// Stand-in for Minecraft's IntTag (net.minecraft.nbt), written for this project's calls.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /** valueOf */
    public static IntTag valueOf(int data) {
        // Always new; Minecraft caches small values.
        return new IntTag(data);
    }

    @Override
    public byte getId() {
        return Tag.TAG_INT;
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public String toString() {
        return data + "";
    }
}
