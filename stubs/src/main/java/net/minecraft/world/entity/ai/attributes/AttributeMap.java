// Stand-in for Minecraft's AttributeMap (net.minecraft.world.entity.ai.attributes), written for this project's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    public AttributeInstance m_22146_(Attribute attribute) {
        AttributeInstance existing = instances.get(attribute);
        if (existing != null) return existing;
        // The callback does nothing, so changed attributes are never gathered for client sync,
        // unlike Minecraft, which collects syncable ones when they change.
        AttributeInstance created = supplier.m_22250_(ignored -> { }, attribute);
        if (created != null) instances.put(attribute, created);
        return created;
    }

    public boolean m_22171_(Attribute attribute) {
        return instances.containsKey(attribute) || supplier.m_22258_(attribute);
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return instance.m_22135_();
    }

    public double m_22185_(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return instance.m_22115_();
    }

    public boolean m_22154_(Attribute attribute, UUID id) {
        AttributeInstance instance = m_22146_(attribute);
        return instance != null && instance.m_22111_(id) != null;
    }

    public Collection<AttributeInstance> m_22145_() { return instances.values(); }

    /** Copies base values and modifiers from another map (respawn copy). */
    public void m_22159_(AttributeMap other) {
        for (AttributeInstance source : other.instances.values()) {
            AttributeInstance target = m_22146_(source.m_22099_());
            if (target == null) continue;
            target.m_22132_();
            target.m_22100_(source.m_22115_());
            // Copies modifiers as non-permanent, unlike Minecraft, which keeps their permanent
            // marking.
            for (AttributeModifier modifier : source.m_22122_()) target.m_22118_(modifier);
        }
    }
}
