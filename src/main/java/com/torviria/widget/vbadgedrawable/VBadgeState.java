/*
 * Works out a badge's display settings by merging three sources in priority order: values already
 * set on a caller's State, attributes from a style resource or theme, and dimension and color
 * resources, with theme colors from DragHelper used before the color resources when it returns
 * them. The constructor fills mState, the resolved copy that every getter reads, and keeps the
 * caller's State as mInitialState. Most setters write to both, so a chosen value also survives
 * when that State is parceled and passed back in. The string "-2" marks a badge with no number,
 * and -2 marks an unset max character count.
 */
package com.torviria.widget.vbadgedrawable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StringUtils2;

import java.util.Locale;

import com.google.android.material.drawable.DrawableUtils;
import widget.accessibility.AttributeEnforcer;

/**
 * Getters that depend on whether a number is shown (inset, total offsets) check hasNumber() on
 * each call, so they follow later changes to mState.number.
 */
public final class VBadgeState {
   
    /**
     * Resolved values; never null after construction and read by every getter.
     */
    private final State mState;
    /**
     * The caller's State (or a fresh one), holding only explicitly requested values; setters
     * mirror into it so it can be saved and restored.
     */
    private final State mInitialState;
    
    /**
     * Stays -1 only until the constructor reads it from RomVersionUtils.
     */
    private float mMergedRomVersion = -1f;

    /**
     * vrom_major_version is used as a style resource id. When non-zero it replaces state.styleRes.
     * mState.styleRes always takes this argument, so getStyleRes() returns 0 when 0 is passed even
     * if the incoming State had a style.
     */
    VBadgeState(Context context, int vrom_major_version, int defStyleAttr, int defStyleRes, State state) {
        mState=new State();
        // A null state is replaced by a new State so the setters below always have an
        // mInitialState to write to.
        if (state == null) {
            state = new State();
        }

        if (vrom_major_version != 0) {
            state.styleRes = vrom_major_version;
        }

        mState.styleRes=vrom_major_version;
        mMergedRomVersion = RomVersionUtils.getMergedRomVersion(context);

        // styles.xml中定义的
        TypedArray a = getStyledAttributes(context, state.styleRes, defStyleAttr, defStyleRes);

        // The radius, padding and inset values come only from the style or from these resource
        // dimensions; a caller's State does not override them.
        Resources res = context.getResources();
        //radius
        mState.radius=a.getDimensionPixelSize(R.styleable.VBadge_vbadgeRadius,res.getDimensionPixelSize(R.dimen.torviria_vbadge_radius_default_rom13_5));
        //widePadding
        mState.widePadding=a.getDimensionPixelSize(R.styleable.VBadge_vbadgeWidePadding,res.getDimensionPixelSize(R.dimen.torviria_vbadge_long_text_horizontal_padding_default_rom13_5));
        //withTextRadius 带文字时的圆角
        mState.withTextRadius=a.getDimensionPixelSize(R.styleable.VBadge_vbadgeWithTextRadius,res.getDimensionPixelSize(R.dimen.torviria_vbadge_with_text_radius_default_rom13_5));
        //inset
        mState.inset=a.getDimensionPixelSize(R.styleable.VBadge_vbadgeInset,res.getDimensionPixelSize(R.dimen.torviria_vbadge_edge_horizontal_offset_default_rom13_5));
        //textInset
        mState.textInset=a.getDimensionPixelSize(R.styleable.VBadge_vbadgeTextInset,res.getDimensionPixelSize(R.dimen.torviria_vbadge_edge_horizontal_offset_default_text_rom13_5));
        //外部锚点
        mState.outerAnchorView=a.getInt(R.styleable.VBadge_vbadgeOuterAnchorView,0)==1;

        // An alpha of -2 is treated as fully opaque (255); any other value, including the field
        // default of 255, is copied as is.
        mState.alpha = state.alpha == -2 ? 255 : state.alpha;

        // A null autoVisible, for example from a State read back from a parcel, counts as true.
        mState.autoVisible = (state.autoVisible == null || state.autoVisible);

        // -2 means not set by the caller, so the style attribute is used, falling back to 4
        // characters.
        mState.maxCharacterCount =
                state.maxCharacterCount == -2
                        ? a.getInt(R.styleable.VBadge_vbadgeMaxCharacterCount, 4)
                        : state.maxCharacterCount;

        //number
        if (!StringUtils2.isEqual(state.number,String.valueOf(-2))) {
            // Any caller value other than the text "-2" wins, including non-numeric text, which
            // isNumberValid() later rejects.
            mState.number = state.number;
        } else if (a.hasValue(R.styleable.VBadge_vbadgeNumber)) {
            // A style integer such as 5 becomes the string "5".
            mState.number = String.valueOf(a.getInt(R.styleable.VBadge_vbadgeNumber, 0));
        } else {
            // No number anywhere: keep the "-2" marker so hasNumber() returns false.
            mState.number = "-2";
        }

        // Theme colors are fetched once for both color lookups below; index 0 is the background
        // and index 1 the text color.
        int[] fromsystemTippingsArray = DragHelper.getThemeColors(context, mMergedRomVersion, vrom_major_version);

        // Priority: caller color, then style attribute, then theme color, then the fixed red
        // resource.
        if (state.backgroundColor != null) {
            mState.backgroundColor = state.backgroundColor;
        } else if (a.hasValue(R.styleable.VBadge_vbadgeBackgroundColor)) {
            mState.backgroundColor = a.getColor(R.styleable.VBadge_vbadgeBackgroundColor,ResUtils.getColorRes(context, R.color.torviria_badgedrawable_colortype_red_rom13_5));
        } else {
            if (fromsystemTippingsArray!=null){
                mState.backgroundColor = fromsystemTippingsArray[0];
            }else {
                mState.backgroundColor = ResUtils.getColorRes(context, R.color.torviria_badgedrawable_colortype_red_rom13_5);
            }
        }

        // Same four-step priority as the background color, using the text color resource as the
        // last fallback.
        if (state.textColor != null) {
            mState.textColor = state.textColor;
        } else if (a.hasValue(R.styleable.VBadge_vbadgeTextColor)) {
            mState.textColor = a.getColor(R.styleable.VBadge_vbadgeTextColor,ResUtils.getColorRes(context, R.color.torviria_badgedrawable_textcolor_rom13_5));
        } else {
            if (fromsystemTippingsArray!=null){
                mState.textColor = fromsystemTippingsArray[1];
            }else {
                mState.textColor = ResUtils.getColorRes(context, R.color.torviria_badgedrawable_textcolor_rom13_5);
            }
        }

        // A caller's gravity wins; otherwise the style value, with 8388661 as default, the same
        // constant getGravity() falls back to.
        mState.gravity =
                (state.gravity == null
                        ? a.getInt(R.styleable.VBadge_vbadgeGravity,8388661)
                        : state.gravity);

        mState.horizontalOffset =
                (state.horizontalOffset == null
                        ? a.getDimensionPixelOffset(R.styleable.VBadge_vbadgeHorizontalOffset,0)
                        : state.horizontalOffset);

        mState.verticalOffset =
                (state.verticalOffset == null
                        ? a.getDimensionPixelOffset(R.styleable.VBadge_vbadgeVerticalOffset,0)
                        : state.verticalOffset);

        // The with-text offsets default to the plain offsets resolved just above, so these must be
        // computed after them; with no style values, a horizontalOffset of 4 also gives 4 here.
        mState.horizontalOffsetWithText =
                (state.horizontalOffsetWithText == null
                        ? a.getDimensionPixelOffset(R.styleable.VBadge_vbadgeHorizontalOffsetWithText,mState.horizontalOffset)
                        : state.horizontalOffsetWithText);

        mState.verticalOffsetWithText =
                (state.verticalOffsetWithText == null
                        ? a.getDimensionPixelOffset(R.styleable.VBadge_vbadgeVerticalOffsetWithText,mState.verticalOffset)
                        : state.verticalOffsetWithText);

        // The extra offsets are never read from the style; only the caller's State sets them,
        // otherwise 0.
        mState.extraHorizontal =
                (state.extraHorizontal == null
                        ? 0
                        : state.extraHorizontal);

        mState.extraVertical =
                (state.extraVertical == null
                        ? 0
                        : state.extraVertical);
        // Copied without a sentinel check; the field default is 1.
        mState.scale = state.scale;
        // Recycled only after the last attribute read; the locale below does not use the
        // TypedArray.
        a.recycle();

        mState.locale = state.locale == null ? Locale.getDefault(Locale.Category.FORMAT) : state.locale;

        // The caller's object is kept, not mState, so it retains only explicit values plus any
        // styleRes set above.
        mInitialState = state;
    }

    /**
     * When styleRes is non-zero, parses that drawable XML under the "VBadge" tag and uses its
     * style attribute. When styleRes is 0, or the XML names no style, defStyleRes is used and
     * attrs may stay null.
     */
    private TypedArray getStyledAttributes(
            Context context, int styleRes, int defStyleAttr, int defStyleRes) {
        AttributeSet attrs = null;
        int styleAttribute = 0;
        if (styleRes != 0) {
            attrs = DrawableUtils.parseDrawableXml(context, styleRes, "VBadge");
            styleAttribute = attrs.getStyleAttribute();
        }
        if (styleAttribute == 0) {
            styleAttribute = defStyleRes;
        }

        return AttributeEnforcer.obtainStyledAttributes(
                context,
                attrs,
                R.styleable.VBadge,
                defStyleAttr,
                styleAttribute);
    }

    /**
     * True for any value except the "-2" marker, including invalid text.
     */
    boolean hasNumber() {
        return !StringUtils2.isEqual(mState.number, "-2");
    }

    boolean isAutoVisible() {
        return mState.autoVisible;
    }

    /**
     * This setter and the ones below it, except setDotMode, update both states so the value
     * survives saving mInitialState.
     */
    void setAlpha(int alpha) {
        mInitialState.alpha = alpha;
        mState.alpha = alpha;
    }

    void setBackgroundColor(int backgroundColor) {
        mInitialState.backgroundColor = backgroundColor;
        mState.backgroundColor = backgroundColor;
    }

    void setGravity(int gravity) {
        mInitialState.gravity = gravity;
        mState.gravity = gravity;
    }

    /**
     * Only the resolved state changes, so dotMode is not kept in mInitialState; a State rebuilt
     * from it will hold the default of 1.
     */
    void setDotMode(int mode) {
        mState.dotMode = mode;
    }

    void setHorizontalOffsetWithText(int offset) {
        mInitialState.horizontalOffsetWithText = offset;
        mState.horizontalOffsetWithText = offset;
    }

    void setHorizontalOffset(int offset) {
        mInitialState.horizontalOffset = offset;
        mState.horizontalOffset = offset;
    }
    void setScale(float scale) {
        mInitialState.scale = scale;
        mState.scale = scale;
    }
    void setVerticalOffsetWithText(int offset) {
        mInitialState.verticalOffsetWithText = offset;
        mState.verticalOffsetWithText = offset;
    }

    void setVerticalOffset(int offset) {
        mInitialState.verticalOffset = offset;
        mState.verticalOffset = offset;
    }

    void setAutoVisible(boolean autoVisible) {
        mInitialState.autoVisible = autoVisible;
        mState.autoVisible = autoVisible;
    }

    int getExtraHorizontal() {
        return mState.extraHorizontal;
    }

    int getExtraVertical() {
        return mState.extraVertical;
    }

    //获取透明度
    int getAlpha() {
        return mState.alpha;
    }

    //获取背景色
    int getBackgroundColor() {
        return mState.backgroundColor;
    }

    //获取位置
    int getGravity() {
        // mState.gravity is a boxed Integer; a null falls back to 8388661.
        return StringUtils2.getIntOrDefault(mState.gravity,8388661);
    }

    public float getRadius() {
        return mState.radius;
    }

    public int getStyleRes() {
        return mState.styleRes;
    }

    //获取文本颜色
    int getTextColor() {
        return mState.textColor;
    }

    //获取模式
    int getDotMode() {
        return mState.dotMode;
    }

    public float getWidePadding() {
        return mState.widePadding;
    }
    //获取withTextRadius
    public float getWithTextRadius() {
        return mState.withTextRadius;
    }

    //获取含文本时横向偏移
    int getHorizontalOffsetWithText() {
        return mState.horizontalOffsetWithText;
    }

    //获取不含文本时横向偏移
    int getHorizontalOffset() {
        return mState.horizontalOffset;
    }
    //获取内缩值
    int getInset() {
        // With a number the text inset is used, otherwise the plain inset; the float is truncated,
        // so 3.7 gives 3.
        if (hasNumber()) {
            return (int) mState.textInset;
        } else {
            return (int) mState.inset;
        }
    }

    int getMaxCharacterCount() {
        return mState.maxCharacterCount;
    }

    String getNumber() {
        return mState.number;
    }

    Locale getLocale() {
        return mState.locale;
    }

    public float getRomVersion() {
        return mMergedRomVersion;
    }

    float getScale() {
        return mState.scale;
    }

    /**
     * Example: with a number shown, horizontalOffsetWithText 6 and extraHorizontal 2 give 8;
     * without a number, horizontalOffset 4 gives 6.
     */
    int getHorizontalTotal() {
        int total=hasNumber()?getHorizontalOffsetWithText():getHorizontalOffset();
        return total + getExtraHorizontal();
    }

    /**
     * Same choice as getHorizontalTotal, using the vertical offsets and extraVertical.
     */
    int getVerticalTotal() {
        int total=hasNumber()?getVerticalOffsetWithText():getVerticalOffset();
        return total + getExtraVertical();
    }

    int getVerticalOffsetWithText() {
        return mState.verticalOffsetWithText;
    }

    int getVerticalOffset() {
        return mState.verticalOffset;
    }

    boolean isOuterAnchorView() {
        return mState.outerAnchorView;
    }

    /**
     * The "-2" marker counts as valid; otherwise the text must parse as an int, so "12" passes and
     * "99+" fails.
     */
    boolean isNumberValid(){
        if (StringUtils2.isEqual(mState.number,"-2")){
            return true;
        }
        try {
            Integer.parseInt(mState.number);
            return true;
        }catch (Throwable e){
            return  false;
        }
    }

    /**
     * Boxed fields use null for "not set" so VBadgeState can tell a caller's choice from a missing
     * value. Primitive fields use defaults or the -2 marker instead.
     */
    public static final class State implements Parcelable {

        // 额外的横向间距
        private Integer extraHorizontal;
        // 额外的纵向间距
        private Integer extraVertical;
        //字体大小倍率
        private float scale = 1;

        //圆角半径
        private float radius;

        //圆角半径(带文字时使用)
        private float withTextRadius;

        //长文本的间距
        private float widePadding;

        //纯数字时的内缩值
        private float inset;

        //长文本时的内缩值
        private float textInset;

        //样式资源Id
        private int styleRes;

        //背景颜色
        private Integer backgroundColor;

        //提示消息文字颜色
        private Integer textColor;

        //透明度
        private int alpha = 255;

        //提示消息文字
        private String number = "-2";

        //提示消息显示的最大字符
        private int maxCharacterCount = -2;

        //显示的模式
        private int dotMode = 1;

        //是否自动显示
        private Boolean autoVisible = true;

        //位置
        private Integer gravity;

        //不含文本的横向偏移
        private Integer horizontalOffset;

        //不含文本的竖向偏移
        private Integer verticalOffset;

        //含文本的横向偏移值
        private Integer horizontalOffsetWithText;

        //含文本的竖向偏移值
        private Integer verticalOffsetWithText;

        //是否外部锚点
        private boolean outerAnchorView =false;

        //语言环境
        private Locale locale;


        public State() {
        }

        /**
         * Fields must be read in exactly the order and with the same types that writeToParcel
         * writes them, or later values are misread.
         */
        State(Parcel in) {
            styleRes=in.readInt();

            backgroundColor = (Integer) in.readSerializable();
            textColor = (Integer) in.readSerializable();

            alpha = in.readInt();

            number = in.readString();
            maxCharacterCount = in.readInt();
            dotMode = in.readInt();

            gravity = (Integer) in.readSerializable();

            horizontalOffset = (Integer) in.readSerializable();
            verticalOffset = (Integer) in.readSerializable();

            horizontalOffsetWithText = (Integer) in.readSerializable();
            verticalOffsetWithText = (Integer) in.readSerializable();

            extraHorizontal = (Integer) in.readSerializable();
            extraVertical = (Integer) in.readSerializable();

            autoVisible = (Boolean) in.readSerializable();

            locale = (Locale) in.readSerializable();
            // Written as a serialized Boolean, so it is read back the same way and unboxed.
            outerAnchorView=(Boolean)in.readSerializable();

            // The five float dimensions are written last, so they are read last.
            radius=in.readFloat();
            withTextRadius=in.readFloat();
            widePadding=in.readFloat();

            inset=in.readFloat();
            textInset=in.readFloat();

        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Boxed values go through writeSerializable so that nulls, meaning unset, are
            // preserved across the parcel.
            dest.writeInt(styleRes);

            dest.writeSerializable(backgroundColor);
            dest.writeSerializable(textColor);

            dest.writeInt(alpha);

            dest.writeString(number);
            dest.writeInt(maxCharacterCount);
            dest.writeInt(dotMode);

            dest.writeSerializable(gravity);

            dest.writeSerializable(horizontalOffset);
            dest.writeSerializable(verticalOffset);

            dest.writeSerializable(horizontalOffsetWithText);
            dest.writeSerializable(verticalOffsetWithText);

            dest.writeSerializable(extraHorizontal);
            dest.writeSerializable(extraVertical);

            dest.writeSerializable(autoVisible);

            dest.writeSerializable(locale);
            dest.writeSerializable(outerAnchorView);

            dest.writeFloat(radius);
            dest.writeFloat(withTextRadius);
            dest.writeFloat(widePadding);

            dest.writeFloat(inset);
            dest.writeFloat(textInset);

        }

        /**
         * Lets Android rebuild a State from a parcel through the Parcel constructor above.
         */
        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                return new State(in);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }
}
