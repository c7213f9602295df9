// Stand-in for Minecraft's AttributeInstance (net.minecraft.world.entity.ai.attributes), written for this project's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<AttributeModifier> permanent = new LinkedHashSet<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() { return attribute; }

    public double m_22115_() { return baseValue; }

    public void m_22100_(double value) {
        if (value != baseValue) {
            baseValue = value;
            onDirty.accept(this);
        }
    }

    public Set<AttributeModifier> m_22122_() { return new LinkedHashSet<>(modifiers.values()); }

    public Collection<AttributeModifier> m_22116_(AttributeModifier.Operation operation) {
        List<AttributeModifier> result = new ArrayList<>();
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == operation) result.add(modifier);
        }
        return result;
    }

    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }

    public boolean m_22109_(AttributeModifier modifier) { return modifiers.containsKey(modifier.m_22209_()); }

    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        onDirty.accept(this);
    }

    public void m_22125_(AttributeModifier modifier) {
        m_22118_(modifier);
        permanent.add(modifier);
    }

    public void m_22130_(AttributeModifier modifier) { m_22120_(modifier.m_22209_()); }

    public void m_22120_(UUID id) {
        AttributeModifier removed = modifiers.remove(id);
        if (removed != null) {
            permanent.remove(removed);
            onDirty.accept(this);
        }
    }

    public boolean m_22127_(UUID id) {
        // Removes the modifier even if it is not permanent, unlike Minecraft, which removes it and
        // reports true only for a permanent one.
        boolean had = modifiers.containsKey(id);
        m_22120_(id);
        return had;
    }

    public void m_22132_() {
        for (AttributeModifier modifier : new ArrayList<>(modifiers.values())) m_22130_(modifier);
    }

    public Set<AttributeModifier> m_22134_() { return permanent; }

    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier modifier : m_22116_(AttributeModifier.Operation.ADDITION)) base += modifier.m_22218_();
        double value = base;
        for (AttributeModifier modifier : m_22116_(AttributeModifier.Operation.MULTIPLY_BASE)) {
            value += base * modifier.m_22218_();
        }
        for (AttributeModifier modifier : m_22116_(AttributeModifier.Operation.MULTIPLY_TOTAL)) {
            value *= 1.0D + modifier.m_22218_();
        }
        return attribute.m_6740_(value);
    }
}
