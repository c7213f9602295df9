// Stand-in for Minecraft's AttributeSupplier (net.minecraft.world.entity.ai.attributes), written for this project's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AttributeSupplier {
    private final Map<Attribute, Double> defaults;

    public AttributeSupplier(Map<Attribute, Double> defaults) {
        this.defaults = Collections.unmodifiableMap(new LinkedHashMap<>(defaults));
    }

    public static Builder m_22244_() { return new Builder(); }

    public boolean m_22258_(Attribute attribute) { return defaults.containsKey(attribute); }

    public double m_22245_(Attribute attribute) {
        Double value = defaults.get(attribute);
        if (value == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return value;
    }

    public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute attribute) {
        Double value = defaults.get(attribute);
        if (value == null) return null;
        // Only the default base value is set here, whereas Minecraft copies the instance the
        // supplier already stores for that attribute.
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.m_22100_(value);
        return instance;
    }

    public Map<Attribute, Double> values() { return defaults; }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(AttributeSupplier from) {
            values.putAll(from.defaults);
        }

        public Builder m_22266_(Attribute attribute) { return m_22268_(attribute, attribute.m_22082_()); }

        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public boolean hasAttribute(Attribute attribute) { return values.containsKey(attribute); }

        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}
