// Stand-in for Minecraft's BossHealthOverlay (net.minecraft.client.gui.components), written for this project's calls.
// Holds the boss events the client shows and posts Forge's BossEventProgress for each while drawing.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.BossEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class BossHealthOverlay {
    private static final ResourceLocation BARS = new ResourceLocation("minecraft", "textures/gui/bars.png");
    private final Minecraft minecraft;
    private final Map<UUID, BossEvent> events = new LinkedHashMap<>();

    public BossHealthOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Shows (or keeps showing) a boss event; what a boss event packet does in the game. */
    public void update(BossEvent event) {
        // The game's update takes a boss event packet and builds its own copy instead of keeping
        // the given event.
        events.put(event.m_18860_(), event);
    }

    public void remove(UUID id) {
        events.remove(id);
    }

    public void m_93703_() {
        events.clear();
    }

    public List<BossEvent> events() {
        return List.copyOf(events.values());
    }

    public void m_280652_(GuiGraphics graphics) {
        if (events.isEmpty()) {
            return;
        }
        int width = graphics.m_280182_();
        int y = 12;
        for (BossEvent event : events.values()) {
            int x = width / 2 - 91;
            CustomizeGuiOverlayEvent.BossEventProgress progress =
                    new CustomizeGuiOverlayEvent.BossEventProgress(graphics, minecraft.m_91296_(), event, x, y, 10 + 9);
            if (!MinecraftForge.EVENT_BUS.post(progress)) {
                // Notched overlay styles are not drawn here; Minecraft draws the notch texture
                // over the background bar for any overlay other than PROGRESS.
                graphics.m_280218_(BARS, x, y, 0, event.m_18862_().ordinal() * 5 * 2, 182, 5);
                int filled = (int) (event.m_142717_() * 183.0F);
                if (filled > 0) {
                    graphics.m_280218_(BARS, x, y, 0, event.m_18862_().ordinal() * 5 * 2 + 5, filled, 5);
                }
                graphics.drawString(event.m_18861_().getString(), width / 2, y - 9, 0xFFFFFF);
            }
            y += progress.getIncrement();
            if (y >= graphics.m_280206_() / 3) {
                break;
            }
        }
    }
}
