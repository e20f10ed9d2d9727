/*
 * Sign tests for a point (f[0], f[1]) against a line through two other points in the same array,
 * using the cross product. E.g. in isBelowLine, the line (10,10) to (0,10) at f[6..9] and the
 * point (5,13) give -30, so the result is true.
 */
package com.vivo.livetextsdk.utils;

public class DisUtils {

    public static boolean isBelowLine(float[] f)
    {
        //0,1 点   6,7  L1  8,9 L2
        if(f[0] * (f[7] - f[9]) - f[1] * (f[6] - f[8]) - f[7] * f[8] + f[6] * f[9] < 0){
            return true;
        }
       return false;
    }


    public static boolean isAboveLine(float[] f)
    {
        //0,1 点   2,3  L1  4,5 L2
        if(f[0] * (f[5] - f[3]) - f[1] * (f[4] - f[2]) - f[5] * f[2] + f[3] * f[4] > 0){
            return true;
        }
        return false;
    }

    public static boolean isLeftLine(float[] f){
        //0,1 点  2,3 L1  8,9 L2
        if((f[3]-f[9])*f[0] + (f[8] - f[2])*f[1] +f[2]*f[9] - f[3]*f[8] > 0 ){
            return true;
        }
        return false;
    }
    public static boolean isRightLine(float[] f){
        //0,1 点  4,5 L1  6,7 L2
        if((f[5]-f[7])*f[0] + (f[6] - f[4])*f[1] +f[4]*f[7] - f[5]*f[6] > 0 ){
            // A point exactly on the line yields true here.
            return false;
        }
        return true;
    }
}
