/*
 * Keeps a static time-weighted mean of FPS samples: after reset, addSample(60, 16) gives 60, then
 * addSample(30, 48) gives (16*60 + 48*30) / 64 = 37.5.
 */
package com.prirario.fpsmeter;

public final class FpsAverager {

    private static Double totalWeight;
    private static Double averageFps;

    static {
        totalWeight = 0.001;
        averageFps = 0.0;
    }

    public static void reset() {
        totalWeight = 0.0;
        averageFps = 0.0;
    }

    public static void addSample(long fps, long time) {
        averageFps = (totalWeight * averageFps + fps * time) / (totalWeight + time);
        totalWeight += time;
    }
}
