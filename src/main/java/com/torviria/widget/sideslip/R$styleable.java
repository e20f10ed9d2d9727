/*
 * VSideSlipEditorMode lists the five attribute ids in the same order as R$attr. Each index
 * constant gives one attribute's position in that array, and in a TypedArray read with it, so
 * index 2 reads vSideSlipLtr.
 */
package com.torviria.widget.sideslip;

public final class R$styleable {
    public static final int[] VSideSlipEditorMode = {2130970372, 2130970373, 2130970374, 2130970375, 2130970376};
    public static final int VSideSlipEditorMode_vSideSlipCheckMark = 0;
    public static final int VSideSlipEditorMode_vSideSlipLeftPadding = 1;
    public static final int VSideSlipEditorMode_vSideSlipLtr = 2;
    public static final int VSideSlipEditorMode_vSideSlipRightPadding = 3;
    public static final int VSideSlipEditorMode_vSideSlipTopPadding = 4;

    private R$styleable() {
    }
}
