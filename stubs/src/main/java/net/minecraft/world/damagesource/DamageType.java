// Stand-in for Minecraft's DamageType (net.minecraft.world.damagesource), written for this project's calls.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;

public record DamageType(String msgId, String scaling, float exhaustion) {
    public DamageType(String msgId, float exhaustion) {
        this(msgId, "when_caused_by_living_non_player", exhaustion);
    }

    /** Reads a data/<ns>/damage_type/<name>.json object. */
    public static DamageType fromJson(JsonObject json) {
        return new DamageType(
                json.get("message_id").getAsString(),
                json.has("scaling") ? json.get("scaling").getAsString() : "never",
                json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F);
    }
}
