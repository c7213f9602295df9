// Stand-in for Forge's NetworkRegistry (net.minecraftforge.network), written for this project's calls.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                             Predicate<String> clientAcceptedVersions,
                                                             Predicate<String> serverAcceptedVersions) {
        // Forge also rejects new channels once its registration phase is over; this stub has no
        // such lock and refuses only duplicate names.
        if (CHANNELS.containsKey(name)) {
            throw new IllegalArgumentException("Network channel " + name + " is already registered");
        }
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion.get(), clientAcceptedVersions,
                serverAcceptedVersions);
        CHANNELS.put(name, channel);
        return channel;
    }

    public static synchronized List<SimpleChannel> channels() {
        return List.copyOf(CHANNELS.values());
    }
}
