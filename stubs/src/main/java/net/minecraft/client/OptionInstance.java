// Stand-in for Minecraft's OptionInstance (net.minecraft.client), written for this project's calls.
package net.minecraft.client;

public class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initialValue) {
        this.caption = caption;
        this.value = initialValue;
    }

    public T m_231551_() { return value; }

    /**
     * Stores the value with no validation or change callback, unlike Minecraft.
     */
    public void m_231514_(T value) { this.value = value; }

    @Override public String toString() { return caption; }
}
