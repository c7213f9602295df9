// Stand-in for Minecraft's Brain (net.minecraft.world.entity.ai), written for this project's calls.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** Memories by type (the stand-in keeps values only; no behaviours or sensors). */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    public <U> void m_21879_(MemoryModuleType<U> type, U value) {
        // Stores any type, unlike Minecraft's Brain, which keeps only memory types registered for
        // it and throws when an unregistered one is read.
        if (value == null) memories.remove(type); else memories.put(type, value);
    }

    public <U> void m_21886_(MemoryModuleType<U> type, Optional<? extends U> value) {
        m_21879_(type, value.orElse(null));
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    public boolean m_21874_(MemoryModuleType<?> type) { return memories.get(type) != null; }

    public <U> boolean m_21938_(MemoryModuleType<U> type, U value) {
        Object current = memories.get(type);
        return current != null && Objects.equals(current, value);
    }

    public <U> void m_21936_(MemoryModuleType<U> type) { memories.remove(type); }

    public void m_147343_() { memories.clear(); }
}
