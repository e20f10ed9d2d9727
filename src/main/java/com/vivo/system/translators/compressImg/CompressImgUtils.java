/*
 * Final class with no members, so it has only Java's implicit public no-argument constructor.
 */
package com.vivo.system.translators.compressImg;

public final class CompressImgUtils {
}
