// Stand-in resource manager (no Minecraft counterpart): reads client assets from the class path at assets/<namespace>/<path>.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;

public class ClasspathResourceManager implements ResourceManager {
    private final String root;
    private final ClassLoader loader;

    public ClasspathResourceManager(String root) {
        this.root = root;
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        this.loader = context != null ? context : ClasspathResourceManager.class.getClassLoader();
    }

    /** "namespace:path" split into its two parts. */
    public static String[] split(ResourceLocation location) {
        String text = location.toString();
        int colon = text.indexOf(':');
        return colon < 0 ? new String[]{"minecraft", text} : new String[]{text.substring(0, colon), text.substring(colon + 1)};
    }

    public String pathOf(ResourceLocation location) {
        String[] parts = split(location);
        return root + "/" + parts[0] + "/" + parts[1];
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        String path = pathOf(location);
        URL url = loader.getResource(path);
        if (url == null) {
            return Optional.empty();
        }
        return Optional.of(new Resource(path, url::openStream));
    }

    @Override
    public Set<String> m_7187_() {
        Set<String> namespaces = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                // Only directory roots are listed, so namespaces found only in jars are missing;
                // Minecraft lists every pack's.
                if ("file".equals(url.getProtocol())) {
                    java.io.File[] dirs = new java.io.File(url.toURI()).listFiles(java.io.File::isDirectory);
                    if (dirs != null) {
                        for (java.io.File dir : dirs) namespaces.add(dir.getName());
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException ignored) {
            // namespaces from jars are not listed
        }
        return namespaces;
    }
}
