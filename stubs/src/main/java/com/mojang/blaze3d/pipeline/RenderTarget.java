// Stand-in for Blaze3D's RenderTarget (com.mojang.blaze3d.pipeline), written for this project's calls.
// With the client's GL context current it owns a real framebuffer (colour texture, optional depth texture).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.concurrent.atomic.AtomicInteger;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public abstract class RenderTarget {
    private static final AtomicInteger FAKE_IDS = new AtomicInteger(1000);
    private static RenderTarget boundForWrite;

    public int f_83915_;
    public int f_83916_;
    public int f_83917_;
    public int f_83918_;
    public final boolean f_83919_;
    public int f_83920_ = -1;
    protected int f_83923_ = -1;
    protected int f_83924_ = -1;
    private final float[] clearChannels = {1.0F, 1.0F, 1.0F, 0.0F};
    private int clearCount;
    private boolean realGl;

    protected RenderTarget(boolean useDepth) {
        this.f_83919_ = useDepth;
    }

    public static RenderTarget boundForWrite() { return boundForWrite; }

    public void m_83941_(int width, int height, boolean onOsx) {
        m_83930_();
        m_83950_(width, height, onOsx);
    }

    /**
     * onOsx is ignored and nothing is cleared after creation, whereas the real class clears the
     * new buffers with that flag.
     */
    public void m_83950_(int width, int height, boolean onOsx) {
        this.f_83917_ = width;
        this.f_83918_ = height;
        this.f_83915_ = width;
        this.f_83916_ = height;
        if (GlStateManager.glAvailable()) {
            realGl = true;
            f_83920_ = GL30.glGenFramebuffers();
            f_83923_ = GL11.glGenTextures();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, f_83923_);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
                    GL11.GL_UNSIGNED_BYTE, (java.nio.ByteBuffer) null);
            int previous = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, f_83923_, 0);
            if (f_83919_) {
                f_83924_ = GL11.glGenTextures();
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, f_83924_);
                GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_DEPTH_COMPONENT, width, height, 0,
                        GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, (java.nio.ByteBuffer) null);
                GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, f_83924_, 0);
            }
            int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, previous);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
            if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
                throw new RuntimeException("Framebuffer incomplete: " + status);
            }
        } else {
            realGl = false;
            // Without a current GL context this stub allocates nothing and hands out ids from a
            // shared counter, while the real class always creates GL objects here.
            f_83920_ = FAKE_IDS.getAndIncrement();
            f_83923_ = FAKE_IDS.getAndIncrement();
            f_83924_ = f_83919_ ? FAKE_IDS.getAndIncrement() : -1;
        }
    }

    public void m_83930_() {
        if (realGl && GlStateManager.glAvailable()) {
            if (f_83924_ > -1) GL11.glDeleteTextures(f_83924_);
            if (f_83923_ > -1) GL11.glDeleteTextures(f_83923_);
            if (f_83920_ > -1) GL30.glDeleteFramebuffers(f_83920_);
        }
        if (boundForWrite == this) {
            boundForWrite = null;
        }
        f_83920_ = -1;
        f_83923_ = -1;
        f_83924_ = -1;
    }

    public boolean isDestroyed() { return f_83920_ == -1; }
    public boolean usesRealGl() { return realGl; }

    public int m_83975_() { return f_83923_; }
    public int m_83980_() { return f_83924_; }

    public void m_83947_(boolean setViewport) {
        boundForWrite = this;
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
        if (setViewport) {
            RenderSystem.viewport(0, 0, f_83917_, f_83918_);
        }
    }

    public void m_83970_() {
        if (boundForWrite == this) {
            boundForWrite = null;
        }
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public void m_83956_() {
        GlStateManager._bindTexture(f_83923_);
    }

    public void m_83963_() {
        GlStateManager._bindTexture(0);
    }

    public void m_83931_(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    public float[] clearColor() { return clearChannels.clone(); }
    public int clearCount() { return clearCount; }

    public void m_83954_(boolean onOsx) {
        clearCount++;
        if (realGl && GlStateManager.glAvailable()) {
            // This stub clears through its own framebuffer and then restores the earlier binding,
            // without setting the viewport or going through RenderSystem, and it ignores onOsx;
            // the real clear binds for writing with the viewport and binds framebuffer 0
            // afterwards. clearCount counts calls even when no GL context is current.
            int previous = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
            GL11.glClearColor(clearChannels[0], clearChannels[1], clearChannels[2], clearChannels[3]);
            int mask = GL11.GL_COLOR_BUFFER_BIT;
            if (f_83919_) {
                GL11.glClearDepth(1.0D);
                mask |= GL11.GL_DEPTH_BUFFER_BIT;
            }
            GL11.glClear(mask);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, previous);
        }
    }
}
