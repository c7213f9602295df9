// Stand-in for Forge's NetworkDirection (net.minecraftforge.network), written for this project's calls.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT,
    LOGIN_TO_SERVER,
    LOGIN_TO_CLIENT
}
