// Stand-in for Minecraft's PostPass (net.minecraft.client.renderer), written for this project's calls: a pass is recorded, not rasterised.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import net.minecraft.server.packs.resources.ResourceManager;
import org.joml.Matrix4f;

public class PostPass implements AutoCloseable {
    private final String name;
    private final EffectInstance effect;
    public final RenderTarget f_110053_;
    public final RenderTarget f_110054_;
    private final List<Aux> auxAssets = new ArrayList<>();
    private Matrix4f shaderOrthoMatrix = new Matrix4f();
    private int processCount;

    public PostPass(ResourceManager manager, String name, RenderTarget inTarget, RenderTarget outTarget) throws IOException {
        this.name = name;
        this.effect = new EffectInstance(manager, name);
        this.f_110053_ = inTarget;
        this.f_110054_ = outTarget;
    }

    public String m_173373_() { return name; }
    public EffectInstance m_110074_() { return effect; }
    public Matrix4f orthoMatrix() { return shaderOrthoMatrix; }
    public int processCount() { return processCount; }

    public void m_110069_(String auxName, IntSupplier textureId, int width, int height) {
        auxAssets.add(new Aux(auxName, textureId, width, height));
    }

    public void m_253214_(Matrix4f matrix) {
        this.shaderOrthoMatrix = new Matrix4f(matrix);
    }

    public void m_110065_(float time) {
        f_110053_.m_83970_();
        float width = f_110054_.f_83915_;
        float height = f_110054_.f_83916_;
        RenderSystem.viewport(0, 0, (int) width, (int) height);
        effect.m_108954_("DiffuseSampler", f_110053_::m_83975_);
        for (Aux aux : auxAssets) {
            effect.m_108954_(aux.name, aux.texture);
            set("AuxSize" + auxAssets.indexOf(aux), aux.width, aux.height);
        }
        // Unlike Minecraft's PostPass, which also sets a ScreenSize uniform from the window size,
        // this stub sets no ScreenSize uniform.
        if (effect.m_108952_("ProjMat") != null) effect.m_108952_("ProjMat").m_5679_(shaderOrthoMatrix);
        set("InSize", f_110053_.f_83915_, f_110053_.f_83916_);
        set("OutSize", width, height);
        set("Time", time);
        effect.m_108966_();
        f_110054_.m_83954_(false);
        f_110054_.m_83947_(false);
        RenderSystem.depthFunc(519);
        BufferBuilder builder = new BufferBuilder(256);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        builder.m_5483_(0.0D, 0.0D, 500.0D).m_5752_();
        builder.m_5483_(width, 0.0D, 500.0D).m_5752_();
        builder.m_5483_(width, height, 500.0D).m_5752_();
        builder.m_5483_(0.0D, height, 500.0D).m_5752_();
        RenderSystem.setCurrentRenderType("post_pass:" + name);
        BufferUploader.record(builder.m_231175_(), null, "postPass");
        RenderSystem.setCurrentRenderType(null);
        RenderSystem.depthFunc(515);
        effect.m_108965_();
        f_110054_.m_83970_();
        f_110053_.m_83963_();
        processCount++;
    }

    /** Sets a uniform the linked program uses; the program may leave any of the standard ones out. */
    private void set(String uniformName, float... values) {
        Uniform uniform = effect.m_108952_(uniformName);
        if (uniform == null) return;
        if (values.length == 1) uniform.m_5985_(values[0]);
        else uniform.m_7971_(values[0], values[1]);
    }

    @Override
    public void close() {
        effect.close();
    }

    private record Aux(String name, IntSupplier texture, int width, int height) {
    }
}
