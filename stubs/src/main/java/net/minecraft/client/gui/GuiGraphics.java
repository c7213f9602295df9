// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui), written for this project's calls: drawing is recorded.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<Blit> blits = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack m_280168_() { return pose; }
    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; }
    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }
    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }

    /**
     * Records the blit with a copy of the current pose matrix instead of drawing it, unlike
     * Minecraft's, which draws at once.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y, u, v, width, height, textureWidth, textureHeight,
                new Matrix4f(pose.m_85850_().m_252922_())));
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        m_280163_(texture, x, y, u, v, width, height, 256, 256);
    }

    /**
     * Takes no Font and returns nothing, where Minecraft's drawString takes a Font and returns an
     * int.
     */
    public void drawString(String text, int x, int y, int color) {
        texts.add(new Text(text, x, y, color, new Matrix4f(pose.m_85850_().m_252922_())));
    }

    public void m_280262_() {
        bufferSource.m_109911_();
    }

    public List<Blit> blits() { return List.copyOf(blits); }
    public List<Text> texts() { return List.copyOf(texts); }

    /** One recorded blit, with the pose it was drawn under. */
    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                       int textureWidth, int textureHeight, Matrix4f pose) {
    }

    public record Text(String text, int x, int y, int color, Matrix4f pose) {
    }
}
