// Stand-in for Minecraft's ItemStack (net.minecraft.world.item), written for this project's calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) { this.count = count; }

    public void m_41774_(int amount) { this.count -= amount; }

    public void m_41769_(int amount) { this.count += amount; }

    public boolean m_150930_(Item item) { return m_41720_() == item; }

    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        // Shares the original's tag; the game copies the tag.
        copy.tag = tag;
        return copy;
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        // Tags are ignored here, unlike the game's matches, which also compares them.
        return a.m_41619_() && b.m_41619_() || a.m_41720_() == b.m_41720_() && a.m_41613_() == b.m_41613_();
    }

    @Override
    public String toString() { return m_41613_() + " " + m_41720_(); }
}
