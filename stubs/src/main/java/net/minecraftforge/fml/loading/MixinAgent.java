// Stand-in for ModLauncher's class transformation: a java agent that applies the mod's mixins at class load.
package net.minecraftforge.fml.loading;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static final Set<String> MIXED = ConcurrentHashMap.newKeySet();
    private static final List<Config> CONFIGS = new ArrayList<>();

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        // The mixin configs come as the agent's argument (in the game, from each mod jar's MixinConfigs).
        for (String config : args == null ? new String[0] : args.split(",")) {
            Mixins.addConfiguration(config);
        }
        CONFIGS.addAll(Mixins.getConfigs());
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // The side is always client here; in the game it follows the side being launched, client
        // or dedicated server.
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = MixinService.transformerFactory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (className == null || redefined != null || className.startsWith("java/")
                        || className.startsWith("jdk/") || className.startsWith("sun/")
                        || className.startsWith("org/spongepowered/") || className.startsWith("org/objectweb/")) {
                    return null;
                }
                String name = className.replace('/', '.');
                try {
                    byte[] transformed = transformer.transformClassBytes(name, name, bytes);
                    if (transformed == bytes) {
                        return null;
                    }
                    MIXED.add(name);
                    return transformed;
                } catch (Throwable failure) {
                    System.err.println("Mixin failed on " + name + ": " + failure);
                    failure.printStackTrace();
                    System.err.flush();
                    Runtime.getRuntime().halt(70);
                    return null;
                }
            }
        });
    }

    /** Loads every mixin target not loaded yet (its mixins apply or fail now) and returns the targets left unmixed. */
    public static List<String> audit() {
        List<String> unmixed = new ArrayList<>();
        for (Config config : CONFIGS) {
            for (String target : config.getConfig().getTargets()) {
                String name = target.replace('/', '.');
                try {
                    Class.forName(name, true, ClassLoader.getSystemClassLoader());
                } catch (ClassNotFoundException missing) {
                    // reported below as unmixed
                }
                if (!MIXED.contains(name)) {
                    unmixed.add(name);
                }
            }
        }
        return unmixed;
    }
}
