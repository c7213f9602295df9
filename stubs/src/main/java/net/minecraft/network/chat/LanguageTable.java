// Stand-in helper (no Minecraft counterpart): the loaded language that translatable Components resolve through.
package net.minecraft.network.chat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class LanguageTable {
    private static final Map<String, String> ENTRIES = new ConcurrentHashMap<>();

    private LanguageTable() {
    }

    static String get(String key) {
        return ENTRIES.get(key);
    }

    static void set(Map<String, String> entries) {
        ENTRIES.clear();
        ENTRIES.putAll(entries);
    }

    static void load(InputStream json) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(json, StandardCharsets.UTF_8)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                // Non-primitive values are skipped here; Minecraft's Language.loadFromJson throws
                // on them and also rewrites %d and %f format codes to %s.
                if (entry.getValue().isJsonPrimitive()) {
                    ENTRIES.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Bad language file", e);
        }
    }

    static int loadFromClasspath(ClassLoader loader, String code) {
        Pattern name = Pattern.compile("assets/[a-z0-9_.-]+/lang/" + Pattern.quote(code) + "\\.json");
        Set<String> seen = new LinkedHashSet<>();
        int count = 0;
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                count += loadRoot(roots.nextElement(), code, name, seen);
            }
        } catch (IOException ignored) {
            // fall through to the class path entries
        }
        String classPath = System.getProperty("java.class.path", "");
        for (String entry : classPath.split(File.pathSeparator)) {
            if (entry.isEmpty()) {
                continue;
            }
            File file = new File(entry);
            try {
                if (file.isDirectory()) {
                    count += loadDirectory(new File(file, "assets"), code, seen);
                } else if (file.isFile() && entry.endsWith(".jar")) {
                    try (JarFile jar = new JarFile(file)) {
                        count += loadJar(jar, name, seen);
                    }
                }
            } catch (IOException ignored) {
                // unreadable class path entry: skip
            }
        }
        return count;
    }

    private static int loadRoot(URL root, String code, Pattern name, Set<String> seen) throws IOException {
        if ("file".equals(root.getProtocol())) {
            try {
                return loadDirectory(new File(root.toURI()), code, seen);
            } catch (java.net.URISyntaxException e) {
                return 0;
            }
        }
        URLConnection connection = root.openConnection();
        if (connection instanceof JarURLConnection jarConnection) {
            jarConnection.setUseCaches(false);
            try (JarFile jar = jarConnection.getJarFile()) {
                return loadJar(jar, name, seen);
            }
        }
        return 0;
    }

    private static int loadDirectory(File assets, String code, Set<String> seen) throws IOException {
        int count = 0;
        File[] namespaces = assets.listFiles(File::isDirectory);
        if (namespaces == null) {
            return 0;
        }
        for (File namespace : namespaces) {
            File lang = new File(namespace, "lang/" + code + ".json");
            if (lang.isFile() && seen.add(lang.getCanonicalPath())) {
                try (InputStream in = new java.io.FileInputStream(lang)) {
                    load(in);
                    count++;
                }
            }
        }
        return count;
    }

    private static int loadJar(JarFile jar, Pattern name, Set<String> seen) throws IOException {
        int count = 0;
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            if (name.matcher(entry.getName()).matches() && seen.add(jar.getName() + "!" + entry.getName())) {
                try (InputStream in = jar.getInputStream(entry)) {
                    load(in);
                    count++;
                }
            }
        }
        return count;
    }
}
