package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.VelleVoLibraryMod;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class DriveRibbonMeshRenderer {
    public static final ResourceLocation TEXTURE =
            VelleVoLibraryMod.id("textures/effect/drive_ribbon.png");
    private static final float[] NEAR_ARC = DriveRibbonGeometry.createArc(24);
    private static final float[] FAR_ARC = DriveRibbonGeometry.createArc(12);
    private final float[] vertex = new float[7];

    public void render(VertexConsumer consumer, Matrix4f pose, int color,
            boolean near, float age, float duration, float direction,
            float opacity, float wake, float wakeAge) {
        if (SlashRibbonRenderPass.defer(pose, TEXTURE,
                (out, deferredPose) -> render(out, deferredPose, color,
                        near, age, duration, direction, opacity,
                        wake, wakeAge))) {
            return;
        }
        renderWithProvidedMaterial(consumer, pose, color, near, age,
                duration, direction, opacity, wake, wakeAge);
    }

    public void renderWithProvidedMaterial(
            VertexConsumer out, Matrix4f pose, int color,
            boolean near, float age, float duration, float direction,
            float opacity, float wake, float wakeAge) {
        float[] arc = near ? NEAR_ARC : FAR_ARC;
        int segments = arc.length / 4 - 1;
        int wakeLayers = near ? 4 : 2;
        float red = ((color >> 16) & 255) / 255.0f;
        float green = ((color >> 8) & 255) / 255.0f;
        float blue = (color & 255) / 255.0f;

        if (near) {
            for (int ends = 0; ends < 2; ends++) {
                for (int segment = 0; segment < segments; segment++) {
                    for (int corner = 0; corner < 4; corner++) {
                        DriveRibbonGeometry.writeGlow(arc,
                                segment + (corner >= 2 ? 1 : 0),
                                ends + (corner == 1 || corner == 2 ? 1 : 0),
                                age, duration, direction, vertex);
                        emit(out, pose, red, green, blue, opacity);
                    }
                }
            }
        }
        if (wake > 0.001f) {
            for (int layer = 0; layer < wakeLayers; layer++) {
                for (int segment = 0; segment < segments; segment++) {
                    for (int corner = 0; corner < 4; corner++) {
                        DriveRibbonGeometry.writeWake(arc,
                                segment + (corner >= 2 ? 1 : 0),
                                layer + (corner == 1 || corner == 2 ? 1 : 0),
                                wakeLayers, age, duration, direction,
                                wakeAge, vertex);
                        emit(out, pose, red, green, blue, opacity * wake);
                    }
                }
            }
        }
        for (int layer = 0; layer < (near ? 2 : 1); layer++) {
            for (int segment = 0; segment < segments; segment++) {
                for (int corner = 0; corner < 4; corner++) {
                    DriveRibbonGeometry.writeBlade(arc,
                            segment + (corner >= 2 ? 1 : 0),
                            corner == 1 || corner == 2, near ? layer : -1,
                            age, duration, direction, vertex);
                    emit(out, pose, red, green, blue, opacity);
                }
            }
        }
        if (near) {
            for (int segment = 0; segment < segments; segment++) {
                for (int corner = 0; corner < 4; corner++) {
                    DriveRibbonGeometry.writeRim(arc,
                            segment + (corner >= 2 ? 1 : 0),
                            corner == 1 || corner == 2 ? 1 : 0,
                            age, duration, direction, vertex);
                    emit(out, pose, red, green, blue, opacity);
                }
            }
        }
    }

    private void emit(VertexConsumer out, Matrix4f pose, float red,
            float green, float blue, float alpha) {
        float[] v = vertex;
        float highlight = v[6];
        float colorMix = 1.0f - highlight;
        out.m_252986_(pose, v[0], v[1], v[2])
                .m_85950_(highlight + red * colorMix,
                        highlight + green * colorMix,
                        highlight + blue * colorMix,
                        alpha * v[5])
                .m_7421_(v[3], v[4])
                .m_85969_(0xF000F0)
                .m_5752_();
    }
}
