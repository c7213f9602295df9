/*
 * Enumerates the selectable sky modes, each tied to a lowercase text id that is used for saving,
 * for lookup and for building its translation key.
 */
package com.vellevo.library.sky;

import java.util.Arrays;
import java.util.List;

public enum VelleVoSkyMode {
    NONE("none"),
    DEFAULT("default"),
    STARFIELD("starfield"),
    AURORA("aurora"),
    BLOOD_MOON("bloodmoon"),
    TRIPLE_MOON("triplemoon"),
    HOPE("hope");

    /**
     * Built once during class initialization, after the constants exist. Stream.toList returns an
     * unmodifiable list, so callers of ids cannot alter it.
     */
    private static final List<String> IDS = Arrays.stream(values())
        .map(VelleVoSkyMode::id)
        .toList();

    private final String id;

    VelleVoSkyMode(String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    public String translationKey() {
        return "sky_mode.star_fantasy_library." + this.id;
    }

    /**
     * A linear scan over the constants. An unknown or null id returns null, which callers must
     * handle; for example, "blood_moon" finds nothing because the stored id is "bloodmoon".
     */
    public static VelleVoSkyMode byId(String id) {
        for (VelleVoSkyMode mode : values()) {
            if (mode.id.equals(id)) {
                return mode;
            }
        }
        return null;
    }

    public static Iterable<String> ids() {
        return IDS;
    }
}
