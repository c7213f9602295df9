// Stand-in for Mojang's Axis (com.mojang.math), written for this project's calls, on JOML.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** Positive X axis. */
    Axis f_252529_ = angle -> new Quaternionf().rotationX(angle);
    /** Positive Y axis. */
    Axis f_252436_ = angle -> new Quaternionf().rotationY(angle);
    /** Positive Z axis. */
    Axis f_252403_ = angle -> new Quaternionf().rotationZ(angle);

    /** Rotation by an angle in radians. */
    Quaternionf rotation(float radians);

    /** Rotation by an angle in degrees. */
    default Quaternionf m_252977_(float degrees) {
        return rotation(degrees * ((float) Math.PI / 180.0F));
    }
}
