/*
 * Lets Curios items stay with protected boss-encounter players on death, without a compile-time
 * Curios dependency. When the "curios" mod is loaded, register looks up Curios' drop-rules event
 * class, its drop-rule enum, the ALWAYS_KEEP constant and the addOverride method by reflection,
 * once. It then adds one Forge listener of that event class. For a server player that
 * EncounterDeathInventory.isProtected accepts, the listener invokes the cached addOverride. Each
 * call to register adds another listener.
 */
package com.vellevo.library.compat.curios;

import com.vellevo.library.combat.EncounterDeathInventory;

import java.lang.reflect.Method;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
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
        // Returning here when Curios is absent means Class.forName never runs for classes that
        // cannot be loaded.
        if (!ModList.get().isLoaded("curios")) {
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Event> eventClass = (Class<? extends Event>) Class.forName(
                "top.theillusivec4.curios.api.event.DropRulesEvent");
            // The drop rule is a nested type, so Class.forName needs the binary name with '$'.
            Class<?> ruleClass = Class.forName("top.theillusivec4.curios.api.type.capability.ICurio$DropRule");
            // ALWAYS_KEEP is a static field, so the receiver passed to get is null.
            Object alwaysKeep = ruleClass.getField("ALWAYS_KEEP").get(null);
            Method addOverride = eventClass.getMethod("addOverride", Predicate.class, ruleClass);
            // LOWEST priority with receiveCanceled false runs this after other listeners and skips
            // events they canceled.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, eventClass, event -> {
                if (event instanceof LivingEvent livingEvent && livingEvent.getEntity() instanceof ServerPlayer player
                    && EncounterDeathInventory.isProtected(player)) {
                    try {
                        // The predicate accepts every stack, so every curio gets the ALWAYS_KEEP
                        // rule, not only some of them.
                        addOverride.invoke(event, (Predicate<ItemStack>) stack -> true, alwaysKeep);
                    } catch (ReflectiveOperationException exception) {
                        throw new IllegalStateException("Cannot preserve boss participant Curios", exception);
                    }
                }
            });
        } catch (ReflectiveOperationException exception) {
            // A failed lookup becomes an unchecked exception, so registration fails at once
            // instead of silently keeping default drops.
            throw new IllegalStateException("Cannot register boss encounter Curios preservation", exception);
        }
    }
}
