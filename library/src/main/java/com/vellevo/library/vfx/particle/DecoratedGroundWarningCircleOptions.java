/*
 * A ground warning circle paired with an optional decoration, encoded by delegating the circle
 * part to the circle options and then appending the decoration. The codec, command form and
 * network form each handle the circle fields first and the decoration last. Because the command
 * parser reuses the circle parser, the circle's text layout must stay consistent with this type's
 * string method.
 */
package com.vellevo.library.vfx.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.vellevo.library.registry.VelleVoLibraryParticleRegistry;

import java.util.Objects;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.registries.ForgeRegistries;

public record DecoratedGroundWarningCircleOptions(
        GroundWarningCircleOptions circle,
        GroundWarningDecoration decoration) implements ParticleOptions {

    /**
     * The circle is required, but a missing decoration decodes as NONE.
     */
    public static final Codec<DecoratedGroundWarningCircleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            GroundWarningCircleOptions.CODEC.fieldOf("circle").forGetter(DecoratedGroundWarningCircleOptions::circle),
            GroundWarningDecoration.CODEC.optionalFieldOf("decoration", GroundWarningDecoration.NONE)
                    .forGetter(DecoratedGroundWarningCircleOptions::decoration)
    ).apply(instance, DecoratedGroundWarningCircleOptions::new));

    public static final Deserializer<DecoratedGroundWarningCircleOptions> DESERIALIZER = new Deserializer<>() {
        @Override
        public DecoratedGroundWarningCircleOptions m_5739_(ParticleType<DecoratedGroundWarningCircleOptions> type,
                StringReader reader) throws CommandSyntaxException {
            // The circle parser reads from the same reader, consuming its own leading space and
            // all seven circle fields. The null type is accepted because that parser never uses
            // its type argument.
            GroundWarningCircleOptions circle = GroundWarningCircleOptions.DESERIALIZER.m_5739_(null, reader);
            reader.expect(' ');
            // An unknown decoration name falls back to NONE.
            GroundWarningDecoration decoration = GroundWarningDecoration.CODEC.m_262792_(
                    reader.readUnquotedString(),
                    GroundWarningDecoration.NONE);
            return new DecoratedGroundWarningCircleOptions(circle, decoration);
        }

        @Override
        public DecoratedGroundWarningCircleOptions m_6507_(ParticleType<DecoratedGroundWarningCircleOptions> type,
                FriendlyByteBuf buffer) {
            // The circle fields come first on the wire and the decoration enum after them,
            // matching the order in the network write method.
            GroundWarningCircleOptions circle = GroundWarningCircleOptions.DESERIALIZER.m_6507_(null, buffer);
            return new DecoratedGroundWarningCircleOptions(
                    circle,
                    buffer.m_130066_(GroundWarningDecoration.class));
        }
    };

    public DecoratedGroundWarningCircleOptions {
        // The circle must not be null; a null decoration becomes NONE.
        Objects.requireNonNull(circle, "circle");
        decoration = decoration == null ? GroundWarningDecoration.NONE : decoration;
    }

    @Override
    public ParticleType<?> m_6012_() {
        return VelleVoLibraryParticleRegistry.DECORATED_GROUND_WARNING_CIRCLE.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        circle.m_7711_(buffer);
        buffer.m_130068_(decoration);
    }

    @Override
    public String m_5942_() {
        String circleText = circle.m_5942_();
        // The circle text begins with the circle's own registry key. Everything from its first
        // space onward is kept, given this type's key in front and the decoration appended, so
        // "<circle key> 20 3.000 red …" becomes "<own key> 20 3.000 red … outward_arrows".
        int typeSeparator = circleText.indexOf(' ');
        return ForgeRegistries.PARTICLE_TYPES.getKey(m_6012_()) + circleText.substring(typeSeparator) + " " + decoration.m_7912_();
    }
}
