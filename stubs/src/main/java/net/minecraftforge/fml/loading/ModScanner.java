// Stand-in for FML's mod file scan (net.minecraftforge.fml.loading), written for this project's calls.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Finds mod roots (class path entries holding META-INF/mods.toml) and reads the @Mod and
 * @Mod.EventBusSubscriber annotations of their classes from the class files, without loading any class.
 */
final class ModScanner {
    static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final byte[] MARKER = "net/minecraftforge/fml/common/Mod".getBytes(StandardCharsets.UTF_8);
    /**
     * Only a double-quoted modId written at the start of its own line counts. A TOML literal
     * string such as modId='x', or a modId inside an inline table, is not matched, although the
     * TOML parser FML uses would read both.
     */
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");

    /** What the scan found in one class. */
    static final class ScannedClass {
        final String name;
        String modId;
        boolean subscriber;
        String subscriberModId = "";
        String bus = "FORGE";
        final Set<String> dists = new LinkedHashSet<>();

        ScannedClass(String name) {
            this.name = name;
        }
    }

    /** One class path root with the mod ids its mods.toml declares (empty for the stand-in's own root). */
    record Root(Path path, List<String> modIds) {
    }

    private ModScanner() {
    }

    static List<Root> findModRoots(ClassLoader loader) throws IOException {
        List<Root> roots = new ArrayList<>();
        Set<Path> seen = new LinkedHashSet<>();
        Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            Path root = rootOf(url, "META-INF/mods.toml");
            if (root == null || !seen.add(root)) {
                continue;
            }
            String toml;
            try (InputStream in = url.openStream()) {
                toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            roots.add(new Root(root, modIds(toml)));
        }
        return roots;
    }

    /** The modId of every [[mods]] table (dependency tables also name mod ids; they are skipped). */
    static List<String> modIds(String toml) {
        List<String> ids = new ArrayList<>();
        boolean inMods = false;
        for (String line : toml.split("\\R")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("[")) {
                // A header opens the mods section only when the trimmed line is exactly this text.
                // A trailing # comment or spaces inside the brackets, which TOML allows, close the
                // section instead.
                inMods = trimmed.equals("[[mods]]");
                continue;
            }
            Matcher matcher = MOD_ID.matcher(line);
            if (inMods && matcher.find()) {
                ids.add(matcher.group(1));
            }
        }
        return ids;
    }

    static Path rootOf(URL url, String resource) {
        try {
            String text = url.toString();
            if (text.startsWith("jar:")) {
                String file = text.substring(4, text.indexOf("!/"));
                return Paths.get(new URL(file).toURI());
            }
            if (text.startsWith("file:")) {
                Path path = Paths.get(url.toURI());
                for (int i = resource.split("/").length; i > 0; i--) {
                    path = path.getParent();
                }
                return path;
            }
        } catch (URISyntaxException | IOException exception) {
            throw new IllegalStateException("Cannot read class path entry " + url, exception);
        }
        return null;
    }

    /** The annotated classes of a root (directory or jar). Mixin classes are never read further than their name. */
    static List<ScannedClass> scan(Path root) throws IOException {
        List<ScannedClass> out = new ArrayList<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String relative = root.relativize(file).toString().replace('\\', '/');
                    if (isCandidate(relative)) {
                        read(relative, Files.readAllBytes(file), out);
                    }
                }
            }
        } else if (Files.isRegularFile(root)) {
            try (JarFile jar = new JarFile(root.toFile())) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    if (isCandidate(entry.getName())) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            read(entry.getName(), in.readAllBytes(), out);
                        }
                    }
                }
            }
        }
        return out;
    }

    private static boolean isCandidate(String path) {
        if (!path.endsWith(".class") || path.endsWith("module-info.class") || path.endsWith("package-info.class")) {
            return false;
        }
        String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        // A class whose name has a package segment called mixin is skipped on its name alone, so
        // an @Mod or @Mod.EventBusSubscriber class there is never found. FML's scan reads the
        // annotations of every class in a mod file.
        return !name.contains(".mixin.") && !name.startsWith("META-INF");
    }

    private static void read(String path, byte[] bytes, List<ScannedClass> out) {
        if (!contains(bytes, MARKER)) {
            return;
        }
        String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        ScannedClass scanned = new ScannedClass(name);
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD_DESC.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String key, Object value) {
                            if ("value".equals(key)) {
                                scanned.modId = String.valueOf(value);
                            }
                        }
                    };
                }
                if (SUBSCRIBER_DESC.equals(descriptor)) {
                    scanned.subscriber = true;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String key, Object value) {
                            if ("modid".equals(key)) {
                                scanned.subscriberModId = String.valueOf(value);
                            }
                        }

                        @Override
                        public void visitEnum(String key, String descriptor, String value) {
                            if ("bus".equals(key)) {
                                scanned.bus = value;
                            }
                        }

                        @Override
                        public AnnotationVisitor visitArray(String key) {
                            if (!"value".equals(key)) {
                                return null;
                            }
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String name, String descriptor, String value) {
                                    scanned.dists.add(value);
                                }
                            };
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (scanned.modId != null || scanned.subscriber) {
            if (scanned.subscriber && scanned.dists.isEmpty()) {
                scanned.dists.add("CLIENT");
                scanned.dists.add("DEDICATED_SERVER");
            }
            out.add(scanned);
        }
    }

    private static boolean contains(byte[] bytes, byte[] marker) {
        outer:
        for (int i = 0; i <= bytes.length - marker.length; i++) {
            for (int j = 0; j < marker.length; j++) {
                if (bytes[i + j] != marker[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
