// Stand-in for Minecraft's EntityRendererProvider (net.minecraft.client.renderer.entity), written for this project's calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    /**
     * Minecraft's context also carries the item and block renderers, the entity model set and the
     * font, which this stub does not supply.
     */
    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final TextureManager textureManager;
        private final ResourceManager resourceManager;

        public Context(EntityRenderDispatcher entityRenderDispatcher, TextureManager textureManager,
                       ResourceManager resourceManager) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.textureManager = textureManager;
            this.resourceManager = resourceManager;
        }

        public EntityRenderDispatcher m_174022_() { return entityRenderDispatcher; }
        public TextureManager textureManager() { return textureManager; }
        public ResourceManager m_234598_() { return resourceManager; }
    }
}
