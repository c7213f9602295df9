// Stand-in for Minecraft's NeutralMob (net.minecraft.world.entity), written for this project's calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    int m_6784_();

    void m_7870_(int ticks);

    UUID m_6120_();

    void m_6925_(UUID target);

    default boolean m_21660_() { return m_6784_() > 0; }

    default void m_21662_() {
        m_6925_(null);
        m_7870_(0);
    }
}
