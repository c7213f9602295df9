// Stand-in for Forge's EventPriority (net.minecraftforge.eventbus.api), written for this project's calls.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
