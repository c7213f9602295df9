// Stand-in for Minecraft's Component (net.minecraft.network.chat), written for this project's calls.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Chat text: literal, or translatable resolved through the loaded language (falling back to the fallback text,
 * then the key), with appended siblings.
 */
public interface Component {
    /** The text as shown, with translations resolved. */
    String getString();

    List<Component> getSiblings();

    /** translatableWithFallback */
    static MutableComponent m_264642_(String key, String fallback, Object... args) {
        return MutableComponent.translatable(key, fallback, args);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.translatable(key, null, args);
    }

    static MutableComponent literal(String text) {
        return MutableComponent.literal(text);
    }

    static MutableComponent empty() {
        return MutableComponent.literal("");
    }

    // ---- language used to resolve translatable text

    /** Replaces the loaded language with these key-to-text entries. */
    static void setLanguage(Map<String, String> entries) {
        LanguageTable.set(entries);
    }

    /** Adds the entries of a lang JSON file (an object of key to text) to the loaded language. */
    static void loadLanguage(InputStream json) throws IOException {
        LanguageTable.load(json);
    }

    /** Loads every {@code assets/<namespace>/lang/<code>.json} on the class path; returns how many files were read. */
    static int loadLanguageFromClasspath(ClassLoader loader, String code) {
        return LanguageTable.loadFromClasspath(loader, code);
    }

    /** The loaded text for the key, or null. */
    static String translation(String key) {
        return LanguageTable.get(key);
    }
}
