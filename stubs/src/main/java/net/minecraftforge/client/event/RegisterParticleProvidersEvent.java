// Stand-in for Forge's RegisterParticleProvidersEvent (net.minecraftforge.client.event), written for this project's calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod buses; collects the sprite-set particle providers per particle type. */
public class RegisterParticleProvidersEvent extends Event {
    private final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> spriteSets = new LinkedHashMap<>();

    public RegisterParticleProvidersEvent() {
    }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
                                                             ParticleEngine.SpriteParticleRegistration<T> registration) {
        spriteSets.put(type, registration);
    }

    /** What was registered, in registration order (the client's particle engine takes them from here). */
    public Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> spriteSets() {
        return spriteSets;
    }
}
