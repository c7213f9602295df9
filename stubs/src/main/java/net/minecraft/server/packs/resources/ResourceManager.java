// Stand-in for Minecraft's ResourceManager (net.minecraft.server.packs.resources), written for this project's calls.
package net.minecraft.server.packs.resources;

import java.util.Set;

public interface ResourceManager extends ResourceProvider {
    Set<String> m_7187_();
}
