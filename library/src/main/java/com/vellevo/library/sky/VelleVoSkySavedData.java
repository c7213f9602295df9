/*
 * Persists the chosen sky mode for each server level as saved data under one fixed name. get
 * returns the stored instance, building it through load from saved NBT or through the default
 * constructor when none exists yet. setSkyMode changes the value, and the overridden write method
 * stores it back as the mode's id.
 */
package com.vellevo.library.sky;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class VelleVoSkySavedData extends SavedData {
    private static final String DATA_NAME = "star_fantasy_sky_state";
    private static final String SKY_MODE_KEY = "SkyMode";

    private VelleVoSkyMode skyMode = VelleVoSkyMode.DEFAULT;

    public static VelleVoSkySavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                VelleVoSkySavedData::load,
                VelleVoSkySavedData::new,
                DATA_NAME
        );
    }

    public static VelleVoSkySavedData load(CompoundTag tag) {
        VelleVoSkySavedData data = new VelleVoSkySavedData();
        // An id that matches no mode leaves DEFAULT in place, so a missing or unknown entry loads
        // as the default sky instead of failing.
        VelleVoSkyMode mode = VelleVoSkyMode.byId(tag.m_128461_(SKY_MODE_KEY));
        if (mode != null) {
            data.skyMode = mode;
        }
        return data;
    }

    public VelleVoSkyMode skyMode() {
        return this.skyMode;
    }

    public boolean setSkyMode(VelleVoSkyMode mode) {
        // Null is treated as DEFAULT. When nothing changes, the method returns false and skips the
        // inherited marking call; for example, setting DEFAULT on fresh data returns false.
        VelleVoSkyMode resolvedMode = mode == null ? VelleVoSkyMode.DEFAULT : mode;
        if (this.skyMode == resolvedMode) {
            return false;
        }

        this.skyMode = resolvedMode;
        this.m_77762_();
        return true;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128359_(SKY_MODE_KEY, this.skyMode.id());
        return tag;
    }
}
