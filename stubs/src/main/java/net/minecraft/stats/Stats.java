// Stand-in for Minecraft's Stats (net.minecraft.stats), written for this project's calls.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>("minecraft:custom");

    public static final ResourceLocation f_12935_ = custom("deaths", StatFormatter.f_12873_);
    public static final ResourceLocation f_12991_ = custom("time_since_death", StatFormatter.f_12876_);
    public static final ResourceLocation f_12992_ = custom("time_since_rest", StatFormatter.f_12876_);
    public static final ResourceLocation f_12936_ = custom("mob_kills", StatFormatter.f_12873_);
    public static final ResourceLocation f_12937_ = custom("player_kills", StatFormatter.f_12873_);
    public static final ResourceLocation f_12930_ = custom("damage_taken", StatFormatter.f_12873_);

    private Stats() {
    }

    /** Custom stats are interned by location, so the same ResourceLocation object is the stat's key. */
    private static ResourceLocation custom(String path, StatFormatter formatter) {
        ResourceLocation location = new ResourceLocation("minecraft", path);
        f_12988_.m_12899_(location, formatter);
        return location;
    }
}
