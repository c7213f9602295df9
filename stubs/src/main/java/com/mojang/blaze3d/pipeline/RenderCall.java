// Stand-in for Blaze3D's RenderCall (com.mojang.blaze3d.pipeline), written for this project's calls.
package com.mojang.blaze3d.pipeline;

@FunctionalInterface
public interface RenderCall {
    void execute();
}
