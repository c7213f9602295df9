// Stand-in for Forge's ForgeEventFactory (net.minecraftforge.event), written for this project's calls.
package net.minecraftforge.event;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /** Posts AttachCapabilitiesEvent for a new entity and attaches what the listeners added. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void gatherCapabilities(Entity entity) {
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, entity);
        MinecraftForge.EVENT_BUS.post(event);
        for (Map.Entry<Capability<?>, Object> entry : event.getCapabilities().entrySet()) {
            entity.attachCapability((Capability) entry.getKey(), entry.getValue());
        }
    }
}
