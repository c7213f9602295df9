// Stand-in for Blaze3D's Window (com.mojang.blaze3d.platform), written for this project's calls.
// A hidden GLFW window whose GL context is made current on the creating thread (run under xvfb-run -a).
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.systems.RenderSystem;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.MemoryUtil;

public final class Window implements AutoCloseable {
    private final long handle;
    private final int width;
    private final int height;
    private int guiScale = 2;

    public Window(int width, int height, String title) {
        this.width = width;
        this.height = height;
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start (no display? run under xvfb-run -a)");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        long window = GLFW.glfwCreateWindow(width, height, title, MemoryUtil.NULL, MemoryUtil.NULL);
        if (window == MemoryUtil.NULL) {
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            window = GLFW.glfwCreateWindow(width, height, title, MemoryUtil.NULL, MemoryUtil.NULL);
        }
        if (window == MemoryUtil.NULL) {
            throw new IllegalStateException("GLFW could not create a window with a GL context");
        }
        this.handle = window;
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        RenderSystem.initRenderThread();
    }

    public long m_85439_() { return handle; }
    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
    public int m_85443_() { return width; }
    public int m_85444_() { return height; }
    public int m_85445_() { return (int) Math.ceil((double) width / guiScale); }
    public int m_85446_() { return (int) Math.ceil((double) height / guiScale); }
    public double m_85449_() { return guiScale; }
    /**
     * The scale is cut to a whole number of at least 1, so 1.5 becomes 1, whereas the real window
     * keeps the double as given.
     */
    public void m_85378_(double scale) { this.guiScale = Math.max(1, (int) scale); }

    @Override
    public void close() {
        // Only the window is destroyed; the real close also frees the callbacks and terminates
        // GLFW.
        GLFW.glfwDestroyWindow(handle);
    }
}
