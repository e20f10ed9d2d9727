package dialog;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

/**
 * What a bottom sheet is built from, kept until its views are made: content, title parts, the
 * title bar's main, secondary and close buttons (drawable, resource or symbol with its fallback
 * resource), and the window's gravity and width.
 */
public class DialogParams {
    public View contentView;
    public ViewGroup.LayoutParams contentLayoutParams;
    public View customTitleView;
    public View subtitleView;
    public CharSequence title;
    public CharSequence description;
    public CharSequence handleBarDescription;
    public int titleGravity;
    public Drawable titleImageDrawable;
    public int titleImageRes;

    public Drawable mainButtonDrawable;
    public int mainButtonRes;
    public int mainSymbolCode;
    public SymbolType mainSymbolType;
    public ColorType mainColorType;
    public int mainFallbackRes;

    public Drawable secondaryButtonDrawable;
    public int secondaryButtonRes;
    public int secondarySymbolCode;
    public SymbolType secondarySymbolType;
    public ColorType secondaryColorType;
    public int secondaryFallbackRes;

    public int closeSymbolCode;
    public SymbolType closeSymbolType;
    public ColorType closeColorType;

    /** A sheet sits at the bottom, full width. */
    public int windowGravity = Gravity.BOTTOM;
    public int windowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
}
