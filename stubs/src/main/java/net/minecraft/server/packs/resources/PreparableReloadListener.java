// Stand-in for Minecraft's PreparableReloadListener (net.minecraft.server.packs.resources), written for this project's calls.
// The stand-in reloads synchronously: the client calls reloadNow once after registration.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reloadNow(ResourceManager manager);

    default String m_7812_() {
        return getClass().getSimpleName();
    }
}
