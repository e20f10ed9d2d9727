/*
 * Numeric helpers: rounding an int up to a multiple, and rounding a quotient or a product to two
 * decimal places.
 */
package app.util;

public class MathUtil {
    public static int ceilToMultiple(int multiple, int number) {
        // For multiple 10 and number 23, 23 % 10 is 3, so the result is 23 + 10 - 3 = 30. Exact
        // multiples come back unchanged. A multiple of 0 throws ArithmeticException.
        return number % multiple != 0 ? number + multiple - Math.floorMod(number, multiple) : number;
    }

    public static double safeDivideRound(double a, double b) {
        // Division by zero yields 0 rather than Infinity or NaN. Otherwise 1/3 rounds to 0.33.
        if (b == 0.0d) {
            return 0.0d;
        }
        return Math.round((a / b) * 100.0d) / 100.0d;
    }

    public static double multiplyRounded(double a, double b) {
        return Math.round((a * b) * 100.0d) / 100.0d;
    }
}
