// Stand-in for Minecraft's RandomSource (net.minecraft.util), written for this project's calls.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers, on java.util.Random. */
public interface RandomSource {
    /** create */
    static RandomSource m_216327_() {
        return create(System.nanoTime() ^ 0x5DEECE66DL);
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public double m_188500_() {
                return random.nextDouble();
            }

            @Override
            public float m_188501_() {
                return random.nextFloat();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public boolean nextBoolean() {
                return random.nextBoolean();
            }

            @Override
            public double nextGaussian() {
                return random.nextGaussian();
            }

            @Override
            public long nextLong() {
                return random.nextLong();
            }
        };
    }

    /** nextDouble, in [0, 1) */
    double m_188500_();

    /** nextFloat, in [0, 1) */
    float m_188501_();

    int nextInt(int bound);

    boolean nextBoolean();

    double nextGaussian();

    long nextLong();
}
