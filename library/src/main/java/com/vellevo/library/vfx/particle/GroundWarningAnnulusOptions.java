/*
 * Parameters for a ring-shaped ground warning between an inner and an outer radius, with an owner
 * entity id. A codec, a command-string form and a network form all build instances through the
 * compact constructor. That constructor keeps the radii ordered and non-negative. The string
 * method writes fields in the same order the command parser reads them.
 */
package com.vellevo.library.vfx.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.vellevo.library.registry.VelleVoLibraryParticleRegistry;

import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.registries.ForgeRegistries;

public record GroundWarningAnnulusOptions(
        int lifetimeTicks,
        float innerRadius,
        float outerRadius,
        WarningColor color,
        int ownerEntityId) implements ParticleOptions {

    /**
     * All five fields are required.
     */
    public static final Codec<GroundWarningAnnulusOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("lifetime_ticks").forGetter(GroundWarningAnnulusOptions::lifetimeTicks),
            Codec.FLOAT.fieldOf("inner_radius").forGetter(GroundWarningAnnulusOptions::innerRadius),
            Codec.FLOAT.fieldOf("outer_radius").forGetter(GroundWarningAnnulusOptions::outerRadius),
            WarningColor.CODEC.fieldOf("color").forGetter(GroundWarningAnnulusOptions::color),
            Codec.INT.fieldOf("owner_entity_id").forGetter(GroundWarningAnnulusOptions::ownerEntityId)
    ).apply(instance, GroundWarningAnnulusOptions::new));

    public static final Deserializer<GroundWarningAnnulusOptions> DESERIALIZER = new Deserializer<>() {
        @Override
        public GroundWarningAnnulusOptions m_5739_(ParticleType<GroundWarningAnnulusOptions> type, StringReader reader)
                throws CommandSyntaxException {
            // After the type key, the command form is lifetime, inner radius, outer radius, color
            // name and owner id, each preceded by exactly one space.
            reader.expect(' ');
            int lifetime = reader.readInt();
            reader.expect(' ');
            float innerRadius = reader.readFloat();
            reader.expect(' ');
            float outerRadius = reader.readFloat();
            reader.expect(' ');
            // An unknown color name falls back to YELLOW.
            WarningColor color = WarningColor.CODEC.m_262792_(reader.readUnquotedString(), WarningColor.YELLOW);
            reader.expect(' ');
            int ownerEntityId = reader.readInt();
            return new GroundWarningAnnulusOptions(lifetime, innerRadius, outerRadius, color, ownerEntityId);
        }

        @Override
        public GroundWarningAnnulusOptions m_6507_(ParticleType<GroundWarningAnnulusOptions> type, FriendlyByteBuf buffer) {
            // The read order matches the network write: var-int lifetime, two floats for the inner
            // and outer radius, enum color, var-int owner id.
            return new GroundWarningAnnulusOptions(
                    buffer.m_130242_(),
                    buffer.readFloat(),
                    buffer.readFloat(),
                    buffer.m_130066_(WarningColor.class),
                    buffer.m_130242_());
        }
    };

    public GroundWarningAnnulusOptions {
        // Lifetime is at least 1 tick, and a negative inner radius becomes 0.
        lifetimeTicks = Math.max(1, lifetimeTicks);
        innerRadius = Math.max(0.0F, innerRadius);
        // The outer radius stays at least 0.1 beyond the already clamped inner radius, so the ring
        // always has width. Inner 3 with outer 2 becomes 3 and 3.1, and inner -1 with outer 0
        // becomes 0 and 0.1. This line must stay after the inner clamp.
        outerRadius = Math.max(innerRadius + 0.1F, outerRadius);
        // A null color becomes YELLOW, and a negative owner id becomes 0.
        color = color == null ? WarningColor.YELLOW : color;
        ownerEntityId = Math.max(0, ownerEntityId);
    }

    @Override
    public ParticleType<?> m_6012_() {
        return VelleVoLibraryParticleRegistry.GROUND_WARNING_ANNULUS.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.m_130130_(lifetimeTicks);
        buffer.writeFloat(innerRadius);
        buffer.writeFloat(outerRadius);
        buffer.m_130068_(color);
        buffer.m_130130_(ownerEntityId);
    }

    @Override
    public String m_5942_() {
        // Radii are written with three decimals under the root locale, so a parsed-back value is
        // rounded and passes through the constructor's limits again.
        return String.format(Locale.ROOT,
                "%s %d %.3f %.3f %s %d",
                ForgeRegistries.PARTICLE_TYPES.getKey(m_6012_()),
                lifetimeTicks,
                innerRadius,
                outerRadius,
                color.m_7912_(),
                ownerEntityId);
    }
}
