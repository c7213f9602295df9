package com.vellevo.library.compat.curios;

import com.vellevo.library.combat.EncounterDeathInventory;

import java.lang.reflect.Method;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;

public final class EncounterKeepInventoryCuriosCompat {
    private EncounterKeepInventoryCuriosCompat() {
    }

    public static void register() {
        if (!ModList.get().isLoaded("curios")) {
            return;
        }
        try {
            Class<? extends Event> eventType = (Class<? extends Event>) Class.forName(
                    "top.theillusivec4.curios.api.event.DropRulesEvent");
            Class<?> ruleType = Class.forName(
                    "top.theillusivec4.curios.api.type.capability.ICurio$DropRule");
            Object keep = ruleType.getField("ALWAYS_KEEP").get(null);
            Method override = eventType.getMethod("addOverride", Predicate.class, ruleType);

            MinecraftForge.EVENT_BUS.addListener(
                    EventPriority.LOWEST, false, eventType, event -> {
                        if (event instanceof LivingEvent livingEvent
                                && livingEvent.getEntity() instanceof ServerPlayer player
                                && EncounterDeathInventory.isProtected(player)) {
                            try {
                                override.invoke(event,
                                        (Predicate<ItemStack>) stack -> true,
                                        keep);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(
                                        "Cannot preserve boss participant Curios", e);
                            }
                        }
                    });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(
                    "Cannot register boss encounter Curios preservation", e);
        }
    }
}
