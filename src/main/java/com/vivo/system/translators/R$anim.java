/*
 * Integer ids of two animation resources, which the platform's Resources or AnimationUtils turn
 * into loaded animations.
 */
package com.vivo.system.translators;

public final class R$anim {
    public static final int animator_enter_translate_left_out = 2130771997;

    public static final int animator_enter_translate_right_in = 2130771998;

    private R$anim() {
    }
}
