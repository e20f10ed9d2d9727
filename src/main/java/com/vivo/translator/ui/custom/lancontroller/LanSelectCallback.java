/*
 * Reports a tapped list row's position and the list that holds it.
 */
package com.vivo.translator.ui.custom.lancontroller;

interface LanSelectCallback {
    void onLanguageSelected(int position, int lanDirection);
}
