/*
 * Holds a version string and a number fixed at class load, somewhere from 17 to 27.
 */
package app.config;

import java.util.Random;

public class RandomConfig {
    public static final String VERSION_STRING = String.valueOf(1);
    public static final int RANDOM_VALUE =new Random().nextInt(11)+17;
}
