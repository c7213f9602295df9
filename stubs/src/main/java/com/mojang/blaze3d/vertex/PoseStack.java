// Stand-in for Blaze3D's PoseStack (com.mojang.blaze3d.vertex) on JOML, written for this project's calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public Pose m_85850_() {
        return poses.getLast();
    }

    public void m_85836_() {
        Pose last = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    public void m_85849_() {
        // The bottom pose cannot be popped here; the real popPose has no such check and removes
        // it.
        if (poses.size() <= 1) {
            throw new IllegalStateException("PoseStack underflow");
        }
        poses.removeLast();
    }

    public boolean m_85851_() {
        return poses.size() == 1;
    }

    public int depth() { return poses.size(); }

    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    public void m_252880_(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    public void m_85841_(float x, float y, float z) {
        Pose last = poses.getLast();
        last.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) {
                last.normal.scale(-1.0F);
            }
            return;
        }
        float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
        float cube = (float) Math.cbrt(ix * iy * iz);
        last.normal.scale(cube * ix, cube * iy, cube * iz);
    }

    public void m_252781_(Quaternionf rotation) {
        Pose last = poses.getLast();
        last.pose.rotate(rotation);
        last.normal.rotate(rotation);
    }

    public void m_166854_(Matrix4f matrix) {
        poses.getLast().pose.mul(matrix);
    }

    public void m_166856_() {
        Pose last = poses.getLast();
        last.pose.identity();
        last.normal.identity();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() { return pose; }

        public Matrix3f m_252943_() { return normal; }
    }
}
