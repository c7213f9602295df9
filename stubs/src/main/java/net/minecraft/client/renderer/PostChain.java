// Stand-in for Minecraft's PostChain (net.minecraft.client.renderer), written for this project's calls.
// It reads the chain JSON (targets, passes) through the resource manager; passes are recorded, targets are real when GL is up.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import org.joml.Matrix4f;

public class PostChain implements AutoCloseable {
    private final RenderTarget screenTarget;
    private final ResourceManager resourceManager;
    private final TextureManager textureManager;
    private final String name;
    private final List<PostPass> passes = new ArrayList<>();
    private final Map<String, RenderTarget> customRenderTargets = new LinkedHashMap<>();
    private final List<RenderTarget> fullSizedTargets = new ArrayList<>();
    private int screenWidth;
    private int screenHeight;
    private float time;
    private float lastStamp;
    private boolean closed;

    public PostChain(TextureManager textureManager, ResourceManager resourceManager, RenderTarget screenTarget,
                     ResourceLocation location) throws IOException {
        this.textureManager = textureManager;
        this.resourceManager = resourceManager;
        this.screenTarget = screenTarget;
        this.name = location.toString();
        this.screenWidth = screenTarget.f_83917_;
        this.screenHeight = screenTarget.f_83918_;
        JsonObject json;
        try (BufferedReader reader = resourceManager.m_215597_(location)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException exception) {
            throw new IOException("Invalid post chain " + location + ": " + exception.getMessage(), exception);
        }
        if (json.has("targets")) {
            for (JsonElement element : json.getAsJsonArray("targets")) {
                if (element.isJsonObject()) {
                    JsonObject target = element.getAsJsonObject();
                    m_110038_(target.get("name").getAsString(),
                            target.has("width") ? target.get("width").getAsInt() : screenWidth,
                            target.has("height") ? target.get("height").getAsInt() : screenHeight);
                } else {
                    m_110038_(element.getAsString(), screenWidth, screenHeight);
                }
            }
        }
        if (json.has("passes")) {
            for (JsonElement element : json.getAsJsonArray("passes")) {
                parsePass(element.getAsJsonObject());
            }
        }
        m_110025_(screenWidth, screenHeight);
    }

    private void parsePass(JsonObject pass) throws IOException {
        String program = pass.get("name").getAsString();
        RenderTarget in = target(pass.get("intarget").getAsString());
        RenderTarget out = target(pass.get("outtarget").getAsString());
        if (in == null || out == null) {
            throw new IOException("Post pass " + program + " names an unknown target");
        }
        PostPass postPass = m_110042_(program, in, out);
        if (pass.has("auxtargets")) {
            for (JsonElement element : pass.getAsJsonArray("auxtargets")) {
                JsonObject aux = element.getAsJsonObject();
                String auxName = aux.get("name").getAsString();
                String id = aux.get("id").getAsString();
                boolean depth = id.endsWith(":depth");
                RenderTarget target = target(depth ? id.substring(0, id.length() - 6) : id);
                if (target != null) {
                    postPass.m_110069_(auxName, depth ? target::m_83980_ : target::m_83975_, target.f_83915_, target.f_83916_);
                } else {
                    // This stub uses a name that is neither a chain target nor minecraft:main
                    // directly as a texture location, and a missing width or height gives 1.
                    // Minecraft's PostChain looks the texture up under textures/effect/ with a
                    // .png suffix, applies the bilinear flag and requires width and height.
                    int textureId = textureManager.idOf(new ResourceLocation(id));
                    postPass.m_110069_(auxName, () -> textureId,
                            aux.has("width") ? aux.get("width").getAsInt() : 1, aux.has("height") ? aux.get("height").getAsInt() : 1);
                }
            }
        }
        if (pass.has("uniforms")) {
            for (JsonElement element : pass.getAsJsonArray("uniforms")) {
                JsonObject uniform = element.getAsJsonObject();
                JsonArray values = uniform.getAsJsonArray("values");
                float[] v = new float[values.size()];
                for (int i = 0; i < v.length; i++) v[i] = values.get(i).getAsFloat();
                var target = postPass.m_110074_().m_108960_(uniform.get("name").getAsString());
                switch (v.length) {
                    case 1 -> target.m_5985_(v[0]);
                    case 2 -> target.m_7971_(v[0], v[1]);
                    case 3 -> target.m_5889_(v[0], v[1], v[2]);
                    case 4 -> target.m_5805_(v[0], v[1], v[2], v[3]);
                    default -> { }
                }
            }
        }
    }

    private RenderTarget target(String targetName) {
        if (targetName.equals("minecraft:main")) {
            return screenTarget;
        }
        return customRenderTargets.get(targetName);
    }

    public String m_110022_() { return name; }
    public List<PostPass> passes() { return List.copyOf(passes); }
    public boolean isClosed() { return closed; }

    public void m_110038_(String targetName, int width, int height) {
        RenderTarget target = new TextureTarget(width, height, true, Minecraft.f_91002_);
        target.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
        customRenderTargets.put(targetName, target);
        if (width == screenWidth && height == screenHeight) {
            fullSizedTargets.add(target);
        }
    }

    public RenderTarget m_110036_(String targetName) {
        return customRenderTargets.get(targetName);
    }

    public PostPass m_110042_(String program, RenderTarget in, RenderTarget out) throws IOException {
        PostPass pass = new PostPass(resourceManager, program, in, out);
        passes.add(passes.size(), pass);
        return pass;
    }

    public void m_110025_(int width, int height) {
        this.screenWidth = screenTarget.f_83915_;
        this.screenHeight = screenTarget.f_83916_;
        // In this stub the ortho matrix spans the width and height passed in. Minecraft's
        // PostChain builds it from the screen target's own width and height.
        Matrix4f ortho = new Matrix4f().setOrtho(0.0F, width, 0.0F, height, 0.1F, 1000.0F);
        for (PostPass pass : passes) {
            pass.m_253214_(ortho);
        }
        for (RenderTarget target : fullSizedTargets) {
            target.m_83941_(width, height, Minecraft.f_91002_);
        }
    }

    public void m_110023_(float partialTick) {
        if (partialTick < lastStamp) {
            time += 1.0F - lastStamp + partialTick;
        } else {
            time += partialTick - lastStamp;
        }
        lastStamp = partialTick;
        while (time > 20.0F) {
            time -= 20.0F;
        }
        for (PostPass pass : passes) {
            pass.m_110065_(time / 20.0F);
        }
    }

    @Override
    public void close() {
        for (RenderTarget target : customRenderTargets.values()) {
            target.m_83930_();
        }
        for (PostPass pass : passes) {
            pass.close();
        }
        passes.clear();
        closed = true;
    }
}
