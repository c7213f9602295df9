// Stand-in for Minecraft's Holder (net.minecraft.core), written for this project's calls.
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A value, possibly with its registry key and the tags bound to it. */
public interface Holder<T> {
    /** value */
    T m_203334_();

    /** is(ResourceKey) */
    boolean m_203565_(ResourceKey<T> key);

    /** is(TagKey) */
    boolean m_203656_(TagKey<T> tag);

    Optional<ResourceKey<T>> unwrapKey();

    /**
     * Gives a Set here; the game's Holder gives a Stream of tag keys.
     */
    Set<TagKey<T>> tags();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A holder with no key and no tags. */
    final class Direct<T> implements Holder<T> {
        private final T value;

        public Direct(T value) {
            this.value = value;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203565_(ResourceKey<T> key) {
            return false;
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return false;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public Set<TagKey<T>> tags() {
            return Set.of();
        }

        @Override
        public String toString() {
            return "Direct{" + value + "}";
        }
    }

    /** A registered entry: key, value and the tags bound to it by whoever loads them. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;
        private final Set<TagKey<T>> tags = new LinkedHashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T m_203334_() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
            }
            return value;
        }

        public void bindValue(T value) {
            this.value = value;
        }

        public boolean isBound() {
            return value != null;
        }

        @Override
        public boolean m_203565_(ResourceKey<T> other) {
            return key == other;
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            synchronized (tags) {
                return tags.contains(tag);
            }
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public Set<TagKey<T>> tags() {
            synchronized (tags) {
                return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
            }
        }

        /** Replaces the tags bound to this entry. */
        public void bindTags(Collection<TagKey<T>> newTags) {
            synchronized (tags) {
                tags.clear();
                tags.addAll(newTags);
            }
        }

        /**
         * The game's Reference has no addTag; there, tags are only replaced as a whole.
         */
        public void addTag(TagKey<T> tag) {
            synchronized (tags) {
                tags.add(tag);
            }
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
