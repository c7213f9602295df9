/*
 * Tells whether an entity holds a SlashBlade item, first by the item's registry namespace and
 * then, failing that, by its class name.
 */
package com.vellevo.library.posture;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class SlashBladeGuardCompat {
    private SlashBladeGuardCompat() {
    }

    public static boolean isUsableMainhandSlashBlade(LivingEntity entity) {
        // Looks only at the m_21205_ stack, while isHoldingSlashBlade also accepts the m_21206_
        // one.
        return entity != null && isSlashBlade(entity.m_21205_());
    }

    public static boolean isHoldingSlashBlade(LivingEntity entity) {
        return entity != null
                && (isSlashBlade(entity.m_21205_()) || isSlashBlade(entity.m_21206_()));
    }

    private static boolean isSlashBlade(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        Item item = stack.m_41720_();
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        if (key != null && "slashblade".equals(key.m_135827_())) {
            return true;
        }
        // Fallback for items registered under another namespace: any item whose lowercased class
        // name contains slashblade matches.
        String className = item.getClass().getName().toLowerCase(Locale.ROOT);
        return className.contains("slashblade");
    }
}
