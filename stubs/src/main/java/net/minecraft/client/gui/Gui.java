// Stand-in for Minecraft's Gui (net.minecraft.client.gui), written for this project's calls.
// Draws the HUD overlays in order, posting Forge's RenderGuiOverlayEvent.Pre/Post around each.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

public class Gui {
    private static final ResourceLocation VIGNETTE = new ResourceLocation("minecraft", "textures/misc/vignette.png");
    private final Minecraft minecraft;
    private final BossHealthOverlay bossOverlay;
    private final List<NamedGuiOverlay> drawnOverlays = new ArrayList<>();
    private GuiGraphics lastGraphics;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.bossOverlay = new BossHealthOverlay(minecraft);
    }

    public BossHealthOverlay m_93090_() { return bossOverlay; }

    /** Overlays drawn (not cancelled) in the last frame. */
    public List<NamedGuiOverlay> drawnOverlays() { return List.copyOf(drawnOverlays); }

    public GuiGraphics lastGraphics() { return lastGraphics; }

    public void m_280421_(GuiGraphics graphics, float partialTick) {
        lastGraphics = graphics;
        drawnOverlays.clear();
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0.0F, width, height, 0.0F, 1000.0F, 21000.0F),
                VertexSorting.ORTHOGRAPHIC_Z);
        // Only vanilla overlays are walked; overlays that mods register through Forge's
        // RegisterGuiOverlaysEvent are never drawn here.
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            NamedGuiOverlay type = overlay.type();
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, partialTick, type))) {
                continue;
            }
            String path = ResourceLocationParts.path(type.id());
            // Only the boss bar and vignette paint anything here; every other vanilla overlay
            // still gets its events and is listed as drawn without painting.
            if (path.equals("boss_event_progress")) {
                bossOverlay.m_280652_(graphics);
            } else if (path.equals("vignette")) {
                graphics.m_280163_(VIGNETTE, 0, 0, 0.0F, 0.0F, width, height, width, height);
            }
            drawnOverlays.add(type);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, partialTick, type));
        }
        graphics.m_280262_();
    }

    private static final class ResourceLocationParts {
        static String path(ResourceLocation location) {
            String text = location.toString();
            return text.substring(text.indexOf(':') + 1);
        }
    }
}
