/*
 * Parameters for a filled ground warning circle that can follow an entity. The options carry a
 * tracking mode, a number of freeze ticks and a forward offset. A codec, a command-string form and
 * a network form all build instances through the compact constructor. That constructor ties
 * tracking to a positive entity id and bounds the freeze ticks by the lifetime. The decorated
 * circle options embed this type and reuse its parser, network form and string.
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

public record GroundWarningCircleOptions(
        int lifetimeTicks,
        float radius,
        WarningColor color,
        int trackedEntityId,
        GroundWarningTrackingMode trackingMode,
        int trackingFreezeTicks,
        double trackingForwardOffset) implements ParticleOptions {

    /**
     * All seven fields are required.
     */
    public static final Codec<GroundWarningCircleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("lifetime_ticks").forGetter(GroundWarningCircleOptions::lifetimeTicks),
            Codec.FLOAT.fieldOf("radius").forGetter(GroundWarningCircleOptions::radius),
            WarningColor.CODEC.fieldOf("color").forGetter(GroundWarningCircleOptions::color),
            Codec.INT.fieldOf("tracked_entity_id").forGetter(GroundWarningCircleOptions::trackedEntityId),
            GroundWarningTrackingMode.CODEC.fieldOf("tracking_mode").forGetter(GroundWarningCircleOptions::trackingMode),
            Codec.INT.fieldOf("tracking_freeze_ticks").forGetter(GroundWarningCircleOptions::trackingFreezeTicks),
            Codec.DOUBLE.fieldOf("tracking_forward_offset").forGetter(GroundWarningCircleOptions::trackingForwardOffset)
    ).apply(instance, GroundWarningCircleOptions::new));

    public static final Deserializer<GroundWarningCircleOptions> DESERIALIZER = new Deserializer<>() {
        @Override
        public GroundWarningCircleOptions m_5739_(ParticleType<GroundWarningCircleOptions> type, StringReader reader)
                throws CommandSyntaxException {
            // After the type key, the command form is lifetime, radius, color, entity id, tracking
            // mode, freeze ticks and forward offset, each preceded by one space.
            reader.expect(' ');
            int lifetime = reader.readInt();
            reader.expect(' ');
            float radius = reader.readFloat();
            reader.expect(' ');
            WarningColor color = WarningColor.CODEC.m_262792_(reader.readUnquotedString(), WarningColor.YELLOW);
            reader.expect(' ');
            int trackedEntityId = reader.readInt();
            reader.expect(' ');
            // An unknown tracking mode name falls back to NONE, and an unknown color name falls
            // back to YELLOW.
            GroundWarningTrackingMode trackingMode = GroundWarningTrackingMode.CODEC.m_262792_(
                    reader.readUnquotedString(),
                    GroundWarningTrackingMode.NONE);
            reader.expect(' ');
            int trackingFreezeTicks = reader.readInt();
            reader.expect(' ');
            double trackingForwardOffset = reader.readDouble();
            return new GroundWarningCircleOptions(
                    lifetime,
                    radius,
                    color,
                    trackedEntityId,
                    trackingMode,
                    trackingFreezeTicks,
                    trackingForwardOffset);
        }

        @Override
        public GroundWarningCircleOptions m_6507_(ParticleType<GroundWarningCircleOptions> type, FriendlyByteBuf buffer) {
            // The read order matches the network write, with the color and the tracking mode sent
            // as enums between var-ints.
            return new GroundWarningCircleOptions(
                    buffer.m_130242_(),
                    buffer.readFloat(),
                    buffer.m_130066_(WarningColor.class),
                    buffer.m_130242_(),
                    buffer.m_130066_(GroundWarningTrackingMode.class),
                    buffer.m_130242_(),
                    buffer.readDouble());
        }
    };

    public GroundWarningCircleOptions {
        // Lifetime is at least 1 tick, radius at least 0.1, a null color becomes YELLOW, and a
        // negative entity id becomes 0.
        lifetimeTicks = Math.max(1, lifetimeTicks);
        radius = Math.max(0.1F, radius);
        color = color == null ? WarningColor.YELLOW : color;
        trackedEntityId = Math.max(0, trackedEntityId);
        // Tracking is kept only with a positive entity id and a non-null mode; otherwise the mode
        // becomes NONE, so an id of 0 means nothing is tracked.
        trackingMode = trackedEntityId > 0 && trackingMode != null ? trackingMode : GroundWarningTrackingMode.NONE;
        // Freeze ticks are limited to the range from 0 to the lifetime clamped above. With a
        // lifetime of 40, a freeze of 60 becomes 40 and a freeze of -5 becomes 0. The forward
        // offset is left unbounded.
        trackingFreezeTicks = Math.max(0, Math.min(lifetimeTicks, trackingFreezeTicks));
    }

    @Override
    public ParticleType<?> m_6012_() {
        return VelleVoLibraryParticleRegistry.GROUND_WARNING_CIRCLE.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.m_130130_(lifetimeTicks);
        buffer.writeFloat(radius);
        buffer.m_130068_(color);
        buffer.m_130130_(trackedEntityId);
        buffer.m_130068_(trackingMode);
        buffer.m_130130_(trackingFreezeTicks);
        buffer.writeDouble(trackingForwardOffset);
    }

    @Override
    public String m_5942_() {
        // The color and the tracking mode are written by their serialized names, the same names
        // the command parser looks up.
        return String.format(Locale.ROOT,
                "%s %d %.3f %s %d %s %d %.3f",
                ForgeRegistries.PARTICLE_TYPES.getKey(m_6012_()),
                lifetimeTicks,
                radius,
                color.m_7912_(),
                trackedEntityId,
                trackingMode.m_7912_(),
                trackingFreezeTicks,
                trackingForwardOffset);
    }
}
