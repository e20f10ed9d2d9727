/*
 * Mutable static tuning values for spring-back behaviour: public distance, damping, mass, fling,
 * snap and scale settings, plus package-private durations, delay and factors.
 */
package springback;

public class SpringConfig {
    public static float springDistanceLimit = 230f;
    public static float springDamping = 27f;
    public static float springMass = 1f;
    public static float flingMaxVelocity = 145f;
    public static float snapThreshold = 20;
    public static float minScale = 2f;
    public static float maxScale = 20f;
    static int maxDurationMs = 3 * 60 * 1000;
    static int minDurationMs = 2300;
    static int timeoutMs = 12 * 1000;
    static long delayMs = 700;
    static float scaleFactor = 1.5f;
    static float boostFactor = 2f;
}
