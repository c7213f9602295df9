/*
 * Draws a row of posture beads under a boss bar whose boss event UUID has live client state. It
 * then adds to the spacing before the next bar so the beads don't overlap it. Beads are drawn at
 * texture size inside a pushed pose. That pose scales them down to display size and, for long
 * rows, shrinks them further to fit.
 */
package com.vellevo.library.posture.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.VelleVoLibraryMod;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;

public final class PostureHudRenderer {
    private static final ResourceLocation BEADS_TEXTURE =
            VelleVoLibraryMod.id("textures/gui/posture/posture_beads.png");
    private static final int BOSS_BAR_WIDTH = 182;
    private static final int TEXTURE_BEAD_SIZE = 32;
    private static final int DISPLAY_BEAD_SIZE = 16;
    /**
     * The texture holds two 32-pixel beads side by side: full at u 0 and empty at u 32.
     */
    private static final int TEXTURE_WIDTH = 64;
    private static final int TEXTURE_HEIGHT = 32;
    private static final int FULL_U = 0;
    private static final int EMPTY_U = 32;
    private static final int BASE_GAP = 2;
    private static final int MAX_ROW_WIDTH = 160;
    private static final int Y_OFFSET = 10;

    private PostureHudRenderer() {
    }

    public static void onBossEventProgress(CustomizeGuiOverlayEvent.BossEventProgress event) {
        PostureHudClientState.HudState state = PostureHudClientState.get(event.getBossEvent().m_18860_());
        if (state == null) {
            return;
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();
        drawBeads(guiGraphics, event.getX(), event.getY(), state);
        int rowHeight = Math.max(DISPLAY_BEAD_SIZE, Y_OFFSET);
        // Adds max(16, 10) + 2 = 18 pixels below this bar.
        event.setIncrement(event.getIncrement() + rowHeight + BASE_GAP);
    }

    private static void drawBeads(GuiGraphics guiGraphics, int bossBarX, int bossBarY,
                                  PostureHudClientState.HudState state) {
        int maxPosture = Math.max(1, state.maxPosture());
        int gap = BASE_GAP;
        // Example: 5 beads give 5*16 + 4*2 = 88, so scale is 1 and the x offset is (182 - 88) / 2
        // = 47. 12 beads give 214, so scale is 160/214, scaled width is 160 and the x offset is
        // 11.
        int rowWidth = maxPosture * DISPLAY_BEAD_SIZE + Math.max(0, maxPosture - 1) * gap;
        float scale = rowWidth > MAX_ROW_WIDTH ? (float) MAX_ROW_WIDTH / rowWidth : 1.0F;
        int scaledWidth = Math.round(rowWidth * scale);
        int x = bossBarX + (BOSS_BAR_WIDTH - scaledWidth) / 2;
        int y = bossBarY + Y_OFFSET;
        float textureToDisplayScale = (float) DISPLAY_BEAD_SIZE / TEXTURE_BEAD_SIZE;
        float totalScale = textureToDisplayScale * scale;
        // The gap in texture units is 2 / 0.5 = 4, so beads sit 36 texture pixels apart, which at
        // scale 0.5 is 16 + 2 display pixels.
        int rawGap = Math.max(1, Math.round(gap / textureToDisplayScale));

        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0.0F);
        pose.m_85841_(totalScale, totalScale, 1.0F);

        for (int i = 0; i < maxPosture; i++) {
            // Full beads occupy the right end of the row
            int fullStart = maxPosture - Math.max(0, Math.min(state.currentPosture(), maxPosture));
            // With current 3 and max 5, fullStart is 2, so beads 2 to 4 use the full image.
            int u = i >= fullStart ? FULL_U : EMPTY_U;
            int beadX = i * (TEXTURE_BEAD_SIZE + rawGap);
            guiGraphics.m_280163_(
                    BEADS_TEXTURE,
                    beadX,
                    0,
                    u,
                    0.0F,
                    TEXTURE_BEAD_SIZE,
                    TEXTURE_BEAD_SIZE,
                    TEXTURE_WIDTH,
                    TEXTURE_HEIGHT
            );
        }

        // Restores the pose pushed above so the scaling doesn't carry into later GUI drawing.
        pose.m_85849_();
    }
}
