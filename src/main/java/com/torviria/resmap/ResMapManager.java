package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.resmap.map.RomVersionResMap;

/**
 * Entry to the ROM-variant resource mapping of the kit's views.
 */
public class ResMapManager {

    /** The context wrapped so that its resources map to the current ROM's variants. */
    public static ContextBridge byRomVer(Context context) {
        if (context instanceof ContextBridge) {
            return (ContextBridge) context;
        }
        return new ContextBridge(context, RomVersionResMap.get(context));
    }

    /** Styled attributes with the default style mapped to its ROM variant. */
    public static TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        int style = defStyleRes;
        if (style != 0 && context instanceof ContextBridge) {
            style = ((ContextBridge) context).getResMapId(style);
        }
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, style);
    }
}
