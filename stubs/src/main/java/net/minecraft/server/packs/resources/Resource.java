// Stand-in for Minecraft's Resource (net.minecraft.server.packs.resources), written for this project's calls.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final String sourceName;
    private final IoSupplier opener;

    public Resource(String sourceName, IoSupplier opener) {
        this.sourceName = sourceName;
        this.opener = opener;
    }

    public String m_215506_() { return sourceName; }

    public InputStream m_215507_() throws IOException {
        return opener.get();
    }

    public BufferedReader m_215508_() throws IOException {
        return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8));
    }

    @FunctionalInterface
    public interface IoSupplier {
        InputStream get() throws IOException;
    }
}
