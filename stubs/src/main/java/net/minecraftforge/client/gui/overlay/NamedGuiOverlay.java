// Stand-in for Forge's NamedGuiOverlay (net.minecraftforge.client.gui.overlay), written for this project's calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * Forge's record also holds the overlay that draws it; this one holds only the id.
 */
public record NamedGuiOverlay(ResourceLocation id) {
}
