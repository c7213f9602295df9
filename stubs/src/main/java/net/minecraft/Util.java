// Stand-in for Minecraft's Util (net.minecraft), written for this project's calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class Util {
    private Util() {
    }

    /** memoize: each distinct argument is computed once and the result kept. */
    public static <T, R> Function<T, R> m_143827_(Function<T, R> function) {
        Map<T, R> cache = new HashMap<>();
        return key -> {
            synchronized (cache) {
                if (cache.containsKey(key)) {
                    return cache.get(key);
                }
            }
            R value = function.apply(key);
            synchronized (cache) {
                R present = cache.putIfAbsent(key, value);
                return present != null ? present : value;
            }
        };
    }
}
