/*
 * Dimension resource ids for drag corner radii, image size, shadow geometry and text-shadow
 * padding.
 */
package com.torviria.widget.drag;

public final class R$dimen {
    public static final int torviria_vdrag_corner_radius = 2131166809;
    public static final int torviria_vdrag_image_corner_radius = 2131166810;
    public static final int torviria_vdrag_image_size = 2131166811;
    public static final int torviria_vdrag_shadow_radius = 2131166812;
    public static final int torviria_vdrag_shadow_yoffset = 2131166813;
    /**
     * VDragTextView reads the four text-shadow paddings once and passes them to its
     * TextDragShadow.
     */
    public static final int torviria_vdrag_text_shadow_paddingbottom = 2131166814;
    public static final int torviria_vdrag_text_shadow_paddingleft = 2131166815;
    public static final int torviria_vdrag_text_shadow_paddingright = 2131166816;
    public static final int torviria_vdrag_text_shadow_paddingtop = 2131166817;
    private R$dimen() {
    }
}
