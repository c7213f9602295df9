/*
 * Defines a harmful effect that, through m_19472_, attaches an attribute modifier on
 * Attributes.f_22276_ with a fixed UUID string. Its curative list is empty, so no curative item
 * removes it.
 */
package com.vellevo.library.effect;

import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

public class BrokenHeartMobEffect extends MobEffect {
    private static final String MAX_HEALTH_MODIFIER_UUID = "7fbb20e4-3dd8-4c57-bc02-6c581c4f3c77";

    public BrokenHeartMobEffect() {
        super(MobEffectCategory.HARMFUL, 0x8F2246);
        // MULTIPLY_TOTAL scales the final attribute value by 1 + amount, so -0.05 turns a total of
        // 20 into 19.
        this.m_19472_(
            Attributes.f_22276_,
            MAX_HEALTH_MODIFIER_UUID,
            -0.05D,
            AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public List<ItemStack> getCurativeItems() {
        // Returning an empty list overrides Forge's default curative items.
        return List.of();
    }
}
