// Stand-in for Minecraft's MutableComponent (net.minecraft.network.chat), written for this project's calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args.clone();
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(Objects.requireNonNull(text), null, null, null);
    }

    static MutableComponent translatable(String key, String fallback, Object[] args) {
        return new MutableComponent(null, Objects.requireNonNull(key), fallback, args);
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(literal(literal));
    }

    public boolean isTranslatable() {
        return key != null;
    }

    public String getKey() {
        return key;
    }

    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args.clone();
    }

    @Override
    public List<Component> getSiblings() {
        return Collections.unmodifiableList(siblings);
    }

    /** This component's own text, without siblings. */
    public String getContentsString() {
        if (key == null) {
            return text;
        }
        String pattern = LanguageTable.get(key);
        if (pattern == null) {
            pattern = fallback != null ? fallback : key;
        }
        return format(pattern);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(getContentsString());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    /** Fills %s and %n$s with the arguments (components by their text); %% is a percent sign. */
    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                i++;
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i += 2;
            } else if (d == 's') {
                out.append(argText(next++));
                i += 2;
            } else {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                    j++;
                }
                if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                    out.append(argText(Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                    i = j + 2;
                } else {
                    return pattern;
                }
            }
        }
        return out.toString();
    }

    private String argText(int index) {
        // An index with no matching argument yields empty text here, while the game treats it as a
        // format error and shows the whole pattern as plain text.
        if (index < 0 || index >= args.length) {
            return "";
        }
        Object arg = args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        // Compares text, key, fallback, arguments and siblings only, since this stub carries no
        // Style; the game's equals also compares style.
        return this == o || (o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
                && Objects.equals(fallback, m.fallback) && Arrays.equals(args, m.args) && siblings.equals(m.siblings));
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, fallback, Arrays.hashCode(args), siblings);
    }

    @Override
    public String toString() {
        String own = key == null ? "literal{" + text + "}"
                : "translation{key='" + key + "', fallback='" + fallback + "', args=" + Arrays.toString(args) + "}";
        return siblings.isEmpty() ? own : own + "+" + siblings;
    }
}
