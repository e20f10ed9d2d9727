/*
 * Maps each icon role in the widget set to a font weight and a size, which callers read through
 * getWght and getSize. Several later constants copy the pair of an earlier constant, so changing
 * that earlier constant also changes them.
 */
package com.torviria.vbaseres.token;

public enum SymbolType {
    //toolbar - icon
    VTOOLBAR_ICON(400, 20),

    VTOOLBAR_ICON_SLIDE(400, 18),
    VTOOLBAR_EMPHASIZE_ICON(400, 18),
    VTOOLBAR_ICON_BUTTON(600, 15),

    //dialog - listitem
    VDIALOG_LISTITEM_ICON(400, 16),

    //tabLayout - icon
    VTABLAYOUT_TITLE_ICON(400, 20),
    VTABLAYOUT_SUBTITLE_ICON(400, 14),

    //button - emphasize, normal, bottom, float, state
    VBUTTON_EMPHASIZE_ICON(600, 16),
    VBUTTON_NORMAL_ICON(600, 16),
    VBUTTON_BOTTOM_ICON(700, 16),
    VBUTTON_FLOAT_ICON(500, 16),
    VBUTTON_STATE_ICON(500, 13),

    //list - listitem, heading
    VLISTITEM_ICON(500, 16),
    VLISTITEM_BUTTON(500, 16),
    VLISTITEM_ARROW(500, 13),
    VLISTHEADING_ICON(400, 20),
    VLISTHEADING_ARROW(500, 13),

    //bottom_navigation - icon
    VBOTTOMNAVIGATION_ICON(400, 16),

    //linear_menu - icon
    VLINEARMENUVIEW_ICON(400, 16),

    //list_popup_window - icon
    VLISTPOPUPWINDOW_ICON(500, 15),

    //search - icon
    VSEARCHVIEW_ICON(400, 15),

    //banner_tip - icon
    VBANNERTIP_CLOSE(500, 14),
    /**
     * Reads VLISTITEM_ICON's fields directly. This works only because that constant is declared,
     * and so built, above this one, which gives 500 and 16 here.
     */
    VBANNERTIP_ARROW(VLISTITEM_ICON.wght, VLISTITEM_ICON.size),

    //progress
    VPROGRESSBAR_ICON(VLISTITEM_ICON.wght, VLISTITEM_ICON.size),

    /**
     * Takes VTOOLBAR_ICON's pair, 400 and 20. RXUI_ICON and VSHEET_CLOSE below take the same pair.
     */
    VSIDE_NAVIGATION_ICON(VTOOLBAR_ICON.wght, VTOOLBAR_ICON.size),
    RXUI_ICON(VTOOLBAR_ICON.wght, VTOOLBAR_ICON.size),

    //sheet
    VSHEET_CLOSE(VTOOLBAR_ICON.wght, VTOOLBAR_ICON.size);
    ;


    // SymbolType对应的字重
    private final int wght;

    // token对应的字体尺寸
    private final int size;


    SymbolType(int wght, int size) {
        this.wght = wght;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public int getWght() {
        return wght;
    }

    SymbolType(int wght, int size, int reserved) {
        this.wght = wght;
        this.size = size;
    }

}
