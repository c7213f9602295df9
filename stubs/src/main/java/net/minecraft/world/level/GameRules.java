// Stand-in for Minecraft's GameRules (net.minecraft.world.level), written for this project's calls.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Supplier<? extends Value<?>>> DEFAULTS = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46133_ = bool("keepInventory", false);
    public static final Key<BooleanValue> f_46142_ = bool("showDeathMessages", true);
    public static final Key<BooleanValue> f_46131_ = bool("naturalRegeneration", true);
    public static final Key<BooleanValue> f_46132_ = bool("doMobLoot", true);
    public static final Key<BooleanValue> f_46135_ = bool("doMobSpawning", true);
    public static final Key<IntegerValue> f_46147_ = integer("spawnRadius", 10);

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        DEFAULTS.forEach((key, factory) -> rules.put(key, factory.get()));
    }

    private static Key<BooleanValue> bool(String id, boolean value) {
        Key<BooleanValue> key = new Key<>(id);
        DEFAULTS.put(key, () -> new BooleanValue(value));
        return key;
    }

    private static Key<IntegerValue> integer(String id, int value) {
        Key<IntegerValue> key = new Key<>(id);
        DEFAULTS.put(key, () -> new IntegerValue(value));
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.get(key);
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    public int m_46215_(Key<IntegerValue> key) {
        return m_46170_(key).m_46288_();
    }

    public static final class Key<T extends Value<T>> {
        private final String id;

        Key(String id) { this.id = id; }

        public String m_46328_() { return id; }

        @Override
        public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        public abstract String m_5831_();
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) { this.value = value; }

        public boolean m_46223_() { return value; }

        /**
         * Only stores the value; the game's setter also runs the rule's change callback with the
         * server.
         */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }

        @Override
        public String m_5831_() { return Boolean.toString(value); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) { this.value = value; }

        public int m_46288_() { return value; }

        /**
         * Likewise stores the value without running the game's change callback.
         */
        public void m_151489_(int value, MinecraftServer server) { this.value = value; }

        @Override
        public String m_5831_() { return Integer.toString(value); }
    }
}
