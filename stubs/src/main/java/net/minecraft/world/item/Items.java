// Stand-in for Minecraft's Items (net.minecraft.world.item), written for this project's calls.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_41852_ = new Item(new Item.Properties()).named("air");
    public static final Item f_42747_ = new Item(new Item.Properties().m_41487_(1)).named("totem_of_undying");
    public static final Item f_42455_ = new Item(new Item.Properties().m_41487_(1)).named("milk_bucket");
    /**
     * Unlike Minecraft's, this sword has no durability; only its stack size of one matches.
     */
    public static final Item f_42383_ = new Item(new Item.Properties().m_41487_(1)).named("diamond_sword");
    public static final Item f_42415_ = new Item(new Item.Properties()).named("diamond");

    private Items() {
    }
}
