// Stand-in for Minecraft's Options (net.minecraft.client), written for this project's calls.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);
    private final OptionInstance<Boolean> clouds = new OptionInstance<>("options.renderClouds", true);
    /**
     * Minecraft's default is 0, meaning automatic scale; this stub fixes it at 2.
     */
    private final OptionInstance<Integer> guiScale = new OptionInstance<>("options.guiScale", 2);
    public boolean f_92062_;

    public OptionInstance<Integer> m_231837_() { return fov; }
    public OptionInstance<Boolean> clouds() { return clouds; }
    public OptionInstance<Integer> m_231928_() { return guiScale; }
}
