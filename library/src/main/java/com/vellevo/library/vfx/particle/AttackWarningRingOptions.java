/*
 * Parameters for a ring-shaped warning particle, with three encodings that must stay in step. A
 * codec of named fields, a space-separated command form read by the deserializer and written by
 * the string method, and a binary network form. Every path ends in the compact constructor, so
 * decoded values obey the same limits as constructed ones.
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

public record AttackWarningRingOptions(
        int lifetimeTicks,
        float radius,
        WarningColor color,
        int trackedEntityId,
        double trackedYOffset) implements ParticleOptions {

    /**
     * All five fields are required, and their names are the keys in encoded data.
     */
    public static final Codec<AttackWarningRingOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("lifetime_ticks").forGetter(AttackWarningRingOptions::lifetimeTicks),
            Codec.FLOAT.fieldOf("radius").forGetter(AttackWarningRingOptions::radius),
            WarningColor.CODEC.fieldOf("color").forGetter(AttackWarningRingOptions::color),
            Codec.INT.fieldOf("tracked_entity_id").forGetter(AttackWarningRingOptions::trackedEntityId),
            Codec.DOUBLE.fieldOf("tracked_y_offset").forGetter(AttackWarningRingOptions::trackedYOffset)
    ).apply(instance, AttackWarningRingOptions::new));

    public static final Deserializer<AttackWarningRingOptions> DESERIALIZER = new Deserializer<>() {
        @Override
        public AttackWarningRingOptions m_5739_(ParticleType<AttackWarningRingOptions> type, StringReader reader)
                throws CommandSyntaxException {
            // After the type key, the command form is lifetime, radius, color name, entity id and
            // y offset, each preceded by exactly one space.
            reader.expect(' ');
            int lifetime = reader.readInt();
            reader.expect(' ');
            float radius = reader.readFloat();
            reader.expect(' ');
            // An unknown color name falls back to YELLOW instead of raising a parse error.
            WarningColor color = WarningColor.CODEC.m_262792_(reader.readUnquotedString(), WarningColor.YELLOW);
            reader.expect(' ');
            int trackedEntityId = reader.readInt();
            reader.expect(' ');
            double trackedYOffset = reader.readDouble();
            return new AttackWarningRingOptions(lifetime, radius, color, trackedEntityId, trackedYOffset);
        }

        @Override
        public AttackWarningRingOptions m_6507_(ParticleType<AttackWarningRingOptions> type, FriendlyByteBuf buffer) {
            // The read order must match the write order in the network write method: var-int
            // lifetime, float radius, enum color, var-int entity id, double offset.
            return new AttackWarningRingOptions(
                    buffer.m_130242_(),
                    buffer.readFloat(),
                    buffer.m_130066_(WarningColor.class),
                    buffer.m_130242_(),
                    buffer.readDouble());
        }
    };

    public AttackWarningRingOptions {
        // Lifetime is at least 1 tick and radius at least 0.1, a null color becomes YELLOW, and a
        // negative entity id becomes 0; the y offset is left as given.
        lifetimeTicks = Math.max(1, lifetimeTicks);
        radius = Math.max(0.1F, radius);
        color = color == null ? WarningColor.YELLOW : color;
        trackedEntityId = Math.max(0, trackedEntityId);
    }

    @Override
    public ParticleType<?> m_6012_() {
        return VelleVoLibraryParticleRegistry.ATTACK_WARNING_RING.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.m_130130_(lifetimeTicks);
        buffer.writeFloat(radius);
        buffer.m_130068_(color);
        buffer.m_130130_(trackedEntityId);
        buffer.writeDouble(trackedYOffset);
    }

    @Override
    public String m_5942_() {
        // Numbers are formatted under the root locale, so the decimal separator is always a dot,
        // and with three decimals: a radius of 2.34567 comes back from the parser as 2.346.
        return String.format(Locale.ROOT,
                "%s %d %.3f %s %d %.3f",
                ForgeRegistries.PARTICLE_TYPES.getKey(m_6012_()),
                lifetimeTicks,
                radius,
                color.m_7912_(),
                trackedEntityId,
                trackedYOffset);
    }
}
