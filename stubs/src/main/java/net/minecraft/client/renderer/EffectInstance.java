// Stand-in for Minecraft's EffectInstance (net.minecraft.client.renderer), written for this project's calls.
// It reads shaders/program/<name>.json and its programs through the resource manager, links them on the GL context and keeps
// the values of the uniforms and the samplers that the linked program uses; the others are left out, as in the game.
package net.minecraft.client.renderer;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.BlendMode;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import org.lwjgl.opengl.GL20;

public class EffectInstance implements AutoCloseable {
    private static EffectInstance lastApplied;
    private static EffectInstance lastUsed;

    private final String name;
    private final List<String> samplerNames;
    private final Map<String, Uniform> uniforms;
    private final Map<String, IntSupplier> samplers = new LinkedHashMap<>();
    private final BlendMode blend;
    private final int program;
    private int applyCount;
    private boolean closed;

    public EffectInstance(ResourceManager manager, String name) throws IOException {
        String[] parts = ClasspathResourceManager.split(new ResourceLocation(name));
        ShaderDefinition definition = new ShaderDefinition(manager, parts[0], parts[1], "shaders/program/");
        this.program = definition.link(name);
        this.name = name;
        this.samplerNames = List.copyOf(definition.samplers);
        this.uniforms = definition.uniforms;
        this.blend = parseBlend(definition.json);
    }

    private static BlendMode parseBlend(JsonObject json) {
        if (!json.has("blend")) {
            return new BlendMode();
        }
        JsonObject blend = json.getAsJsonObject("blend");
        int equation = blend.has("func") ? equation(blend.get("func").getAsString()) : 32774;
        int src = blend.has("srcrgb") ? factor(blend.get("srcrgb").getAsString()) : 1;
        int dst = blend.has("dstrgb") ? factor(blend.get("dstrgb").getAsString()) : 0;
        int srcAlpha = blend.has("srcalpha") ? factor(blend.get("srcalpha").getAsString()) : src;
        int dstAlpha = blend.has("dstalpha") ? factor(blend.get("dstalpha").getAsString()) : dst;
        return new BlendMode(false, src, dst, srcAlpha, dstAlpha, equation);
    }

    private static int equation(String name) {
        return switch (name.toLowerCase()) {
            case "subtract" -> 32778;
            case "reversesubtract", "reverse_subtract" -> 32779;
            case "min" -> 32775;
            case "max" -> 32776;
            default -> 32774;
        };
    }

    private static int factor(String name) {
        return switch (name.toLowerCase().replace("_", "")) {
            case "0", "zero" -> 0;
            case "srccolor" -> 768;
            case "1-srccolor" -> 769;
            case "srcalpha" -> 770;
            case "1-srcalpha" -> 771;
            case "dstalpha" -> 772;
            case "1-dstalpha" -> 773;
            case "dstcolor" -> 774;
            case "1-dstcolor" -> 775;
            default -> 1;
        };
    }

    public static EffectInstance lastApplied() { return lastApplied; }
    /** The effect applied most recently, still known after its pass cleared it (what the last post pass ran with). */
    public static EffectInstance lastUsed() { return lastUsed; }

    public String m_108962_() { return name; }
    public String name() { return name; }
    public List<String> samplerNames() { return samplerNames; }
    public Map<String, Uniform> uniforms() { return Collections.unmodifiableMap(uniforms); }
    public IntSupplier sampler(String samplerName) { return samplers.get(samplerName); }
    public BlendMode blendMode() { return blend; }
    public int applyCount() { return applyCount; }
    public boolean isClosed() { return closed; }

    public Uniform m_108952_(String uniformName) {
        return uniforms.get(uniformName);
    }

    public AbstractUniform m_108960_(String uniformName) {
        return m_108952_(uniformName);
    }

    public void m_108954_(String samplerName, IntSupplier texture) {
        samplers.put(samplerName, texture);
    }

    /**
     * The game's apply also binds the program, binds each sampler's texture and uploads the
     * uniforms. This stub only records the effect, counts the call and applies the blend mode.
     */
    public void m_108966_() {
        lastApplied = this;
        lastUsed = this;
        applyCount++;
        blend.m_85526_();
    }

    /**
     * The game also unbinds the program and the sampler textures here. This stub only clears the
     * record.
     */
    public void m_108965_() {
        if (lastApplied == this) {
            lastApplied = null;
        }
    }

    @Override
    public void close() {
        if (!closed) GL20.glDeleteProgram(program);
        closed = true;
    }

    @Override
    public String toString() {
        return "EffectInstance[" + name + "]";
    }
}
