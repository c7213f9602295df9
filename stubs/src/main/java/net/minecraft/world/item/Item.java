// Stand-in for Minecraft's Item (net.minecraft.world.item), written for this project's calls.
package net.minecraft.world.item;

public class Item {
    private final int maxStackSize;
    private String name;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public int m_41459_() { return maxStackSize; }

    public Item named(String name) {
        this.name = name;
        return this;
    }

    /**
     * Minecraft prints the registry path; this prints the named value or the class name.
     */
    @Override
    public String toString() { return name != null ? name : getClass().getSimpleName(); }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }
    }
}
