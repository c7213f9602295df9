// Stand-in helper (no Minecraft counterpart): reads a shader JSON (core shader or post program) and its GLSL through a ResourceProvider,
// and links them on the GL context.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceProvider;
import org.lwjgl.opengl.GL20;

final class ShaderDefinition {
    final JsonObject json;
    final List<String> samplers = new ArrayList<>();
    final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    final String vertexSource;
    final String fragmentSource;

    /** Reads {@code <ns>:<folder>/<name>.json}, then its vertex (.vsh) and fragment (.fsh) programs from the same folder. */
    ShaderDefinition(ResourceProvider provider, String namespace, String name, String folder) throws IOException {
        ResourceLocation location = new ResourceLocation(namespace, folder + name + ".json");
        try (BufferedReader reader = provider.m_215597_(location)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException exception) {
            throw new IOException("Invalid shader definition " + location + ": " + exception.getMessage(), exception);
        }
        vertexSource = program(provider, folder, string("vertex"), ".vsh");
        fragmentSource = program(provider, folder, string("fragment"), ".fsh");
        if (json.has("samplers")) {
            for (JsonElement element : json.getAsJsonArray("samplers")) {
                samplers.add(element.getAsJsonObject().get("name").getAsString());
            }
        }
        if (json.has("uniforms")) {
            for (JsonElement element : json.getAsJsonArray("uniforms")) {
                JsonObject object = element.getAsJsonObject();
                String uniformName = object.get("name").getAsString();
                // Type and count default to float and 1 here; Minecraft's ShaderInstance rejects a
                // uniform missing either.
                String type = object.has("type") ? object.get("type").getAsString() : "float";
                int count = object.has("count") ? object.get("count").getAsInt() : 1;
                Uniform uniform = new Uniform(uniformName, type, count);
                // Values are optional and unchecked against count here; Minecraft fails when their
                // number differs from count.
                if (object.has("values")) {
                    JsonArray values = object.getAsJsonArray("values");
                    float[] defaults = new float[values.size()];
                    for (int i = 0; i < defaults.length; i++) defaults[i] = values.get(i).getAsFloat();
                    uniform.setDefaults(defaults);
                }
                uniforms.put(uniformName, uniform);
            }
        }
    }

    /**
     * Compiles and links the programs on this thread's GL context, then keeps only the uniforms and samplers
     * that the linked program uses, as the game does. A compile or link error fails the load with GL's log.
     */
    int link(String name) throws IOException {
        if (!GlStateManager.glAvailable()) {
            throw new IOException("Shader " + name + " needs the GL context, which is not current on this thread");
        }
        int program = GL20.glCreateProgram();
        int vertex = compile(name, GL20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(name, GL20.GL_FRAGMENT_SHADER, fragmentSource);
        GL20.glAttachShader(program, vertex);
        GL20.glAttachShader(program, fragment);
        if (json.has("attributes")) {
            JsonArray attributes = json.getAsJsonArray("attributes");
            for (int i = 0; i < attributes.size(); i++) GL20.glBindAttribLocation(program, i, attributes.get(i).getAsString());
        }
        GL20.glLinkProgram(program);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
            String log = GL20.glGetProgramInfoLog(program);
            GL20.glDeleteProgram(program);
            throw new IOException("Shader " + name + " failed to link: " + log);
        }
        uniforms.keySet().removeIf(uniformName -> GL20.glGetUniformLocation(program, uniformName) == -1);
        samplers.removeIf(samplerName -> GL20.glGetUniformLocation(program, samplerName) == -1);
        return program;
    }

    private static int compile(String name, int type, String source) throws IOException {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            String log = GL20.glGetShaderInfoLog(shader);
            GL20.glDeleteShader(shader);
            throw new IOException("Shader " + name + " failed to compile its "
                    + (type == GL20.GL_VERTEX_SHADER ? "vertex" : "fragment") + " program: " + log);
        }
        return shader;
    }

    private String string(String key) throws IOException {
        if (!json.has(key)) {
            throw new IOException("Shader definition lacks \"" + key + "\"");
        }
        return json.get(key).getAsString();
    }

    private static String program(ResourceProvider provider, String folder, String name, String extension) throws IOException {
        String[] parts = ClasspathResourceManager.split(new ResourceLocation(name));
        ResourceLocation location = new ResourceLocation(parts[0], folder + parts[1] + extension);
        try (BufferedReader reader = provider.m_215597_(location)) {
            return reader.lines().collect(Collectors.joining("\n"));
        }
    }
}
