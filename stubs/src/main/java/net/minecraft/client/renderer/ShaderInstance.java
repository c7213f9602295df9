// Stand-in for Minecraft's ShaderInstance (net.minecraft.client.renderer), written for this project's calls.
// It reads shaders/core/<name>.json and its programs through the resource provider, links them on the GL context and keeps
// the values of the uniforms that the linked program uses; the others are left out, as in the game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceProvider;
import org.lwjgl.opengl.GL20;

public class ShaderInstance implements AutoCloseable {
    private static ShaderInstance lastApplied;

    private final String name;
    private final VertexFormat vertexFormat;
    private final List<String> samplerNames;
    private final Map<String, Uniform> uniforms;
    private final Map<String, Object> samplers = new LinkedHashMap<>();
    private final String vertexSource;
    private final String fragmentSource;
    private final int program;
    private int applyCount;
    private boolean closed;

    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this(provider, location.toString(), format);
    }

    public ShaderInstance(ResourceProvider provider, String name, VertexFormat format) throws IOException {
        String[] parts = ClasspathResourceManager.split(new ResourceLocation(name));
        ShaderDefinition definition = new ShaderDefinition(provider, parts[0], parts[1], "shaders/core/");
        this.program = definition.link(name);
        this.name = name;
        this.vertexFormat = format;
        this.samplerNames = List.copyOf(definition.samplers);
        this.uniforms = definition.uniforms;
        this.vertexSource = definition.vertexSource;
        this.fragmentSource = definition.fragmentSource;
    }

    /** A built-in (vanilla) shader of the stand-in: no file behind it, uniforms are created on first use. */
    ShaderInstance(String name, VertexFormat format, List<String> samplers) {
        this.name = name;
        this.vertexFormat = format;
        this.samplerNames = List.copyOf(samplers);
        this.uniforms = new LinkedHashMap<>();
        this.vertexSource = "";
        this.fragmentSource = "";
        this.program = 0;
    }

    public static ShaderInstance lastApplied() { return lastApplied; }

    public String m_173365_() { return name; }
    public String name() { return name; }
    public VertexFormat m_173364_() { return vertexFormat; }
    public List<String> samplerNames() { return samplerNames; }
    public Map<String, Uniform> uniforms() { return Collections.unmodifiableMap(uniforms); }
    public Object sampler(String samplerName) { return samplers.get(samplerName); }
    public String vertexSource() { return vertexSource; }
    public String fragmentSource() { return fragmentSource; }
    public int applyCount() { return applyCount; }
    public boolean isClosed() { return closed; }

    public Uniform m_173348_(String uniformName) {
        return uniforms.get(uniformName);
    }

    /**
     * Returns null for an unknown name, whereas the game's safeGetUniform hands back a dummy
     * uniform that ignores writes.
     */
    public AbstractUniform m_173356_(String uniformName) {
        return m_173348_(uniformName);
    }

    public void m_173350_(String samplerName, Object texture) {
        samplers.put(samplerName, texture);
    }

    /**
     * Unlike the game's apply, no program or texture is bound on the GL context here; it only
     * records this shader and fills samplers not yet set from the RenderSystem texture of the same
     * unit.
     */
    public void m_173363_() {
        RenderSystem.assertOnRenderThread();
        lastApplied = this;
        applyCount++;
        for (int unit = 0; unit < samplerNames.size(); unit++) {
            String sampler = samplerNames.get(unit);
            if (!samplers.containsKey(sampler) && RenderSystem.getShaderTexture(unit) != null) {
                samplers.put(sampler, RenderSystem.getShaderTexture(unit));
            }
        }
    }

    /**
     * The game's clear also unbinds the program and the sampler textures; here it only stops this
     * shader from being the last applied one.
     */
    public void m_173362_() {
        if (lastApplied == this) {
            lastApplied = null;
        }
    }

    /** Fills the standard matrices and colour, when the shader declares them (done before a draw). */
    public void applyStandardUniforms() {
        Uniform projection = m_173348_("ProjMat");
        if (projection != null) projection.m_5679_(RenderSystem.getProjectionMatrix());
        Uniform modelView = m_173348_("ModelViewMat");
        if (modelView != null) modelView.m_5679_(RenderSystem.getModelViewMatrix());
        Uniform color = m_173348_("ColorModulator");
        if (color != null) {
            float[] c = RenderSystem.getShaderColor();
            color.m_5805_(c[0], c[1], c[2], c[3]);
        }
    }

    @Override
    public void close() {
        if (program != 0 && !closed) GL20.glDeleteProgram(program);
        closed = true;
    }

    @Override
    public String toString() {
        return "ShaderInstance[" + name + "]";
    }
}
