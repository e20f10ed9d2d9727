/*
 * Extends PhotoSelectTextView with a popup action menu for the current selection and forwards each
 * menu tap to a host-supplied WindowClickListener, then dismisses the popup. The host supplies a
 * map of tag-keyed rects and an ordered list of tags. The touch test uses them to decline touches
 * that land in rects of tags listed before this view's own tag. When the popup is built, the
 * listener's support flags and text getters decide which items show and what they say, and the
 * export flag and custom night mode then adjust layout, fonts and colors. Move and up events reach
 * the superclass only while isDownVisible is true.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.utils.BlurUtils;
import com.vivo.livetextsdk.utils.CommonUtils;
import com.vivo.livetextsdk.utils.DensityUtils;
import com.vivo.livetextsdk.utils.FontWeightUtil;
import com.vivo.livetextsdk.utils.NightModeUtils;

import app.resources.DrawableLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VivoDocSelectTextView extends PhotoSelectTextView {
    /**
     * Maps a view tag to its rect, in the same coordinates as the touch x and y given to
     * isTouchOnCharSetTempSelect. Tags with no entry are skipped by the touch test.
     */
    public Map<String, RectF> mRectMap = new HashMap<>();
    /**
     * Ordered tags. The touch test finds this view's tag here and checks the rects of every tag
     * listed before it.
     */
    public List<String> mSortList = new ArrayList<>();
    /**
     * Stays null until setWindowClickListener is called. The click handler and
     * showCommonUpPopupWindow check for null, but generateCommonUpPoopWindow and reportWordInfo
     * call it directly, so it must be set before either runs.
     */
    VivoDocSelectTextView.WindowClickListener mWindowClickListener;

    public VivoDocSelectTextView(final Context context) {
        super(context);
    }

    public VivoDocSelectTextView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Gates onActionMove and onActionUp. While it is false, both events are dropped instead of
     * reaching the superclass.
     */
    protected boolean isDownVisible = false;

    @Override
    protected View generateCommonUpPoopWindow(int type) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_text_offline_ocr_popwindow_vivodoc_layout, null);
        NightModeUtils.Companion companion = NightModeUtils.Companion;
        companion.setNightMode(view, 0);
        // The popup is kept in the inherited mPopupWindow field, which showCommonUpPopupWindow
        // later reads to blur its content view.
        mPopupWindow = new OfflineOcrPopupWindow.Builder().setView(view).setOutsideTouchable(false).setParentView(this).create(getContext());
        // A single listener instance serves all eight menu items and tells them apart by view id.
        VivoDocSelectTextView.OnClickListener onClickListener = new VivoDocSelectTextView.OnClickListener();
        view.findViewById(R.id.ll_copy_text).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_copy_pic).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_save_pic).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_summary).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_translate).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_translate_under).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_extract).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_writing).setOnClickListener(onClickListener);
        // Export builds use the VIVODOC_500 weight and other builds use the EZS family, applied
        // the same way to all eight labels.
        String fontWeight = CommonUtils.INSTANCE.isExport() ? FontWeightUtil.INSTANCE.getVIVODOC_500() : FontWeightUtil.INSTANCE.getFONT_FAMILY_EZS();
        FontWeightUtil.setFontWeight((TextView) view.findViewById(R.id.tv_copy), fontWeight);
        FontWeightUtil.setFontWeight((TextView) view.findViewById(R.id.tv_copy_pic), fontWeight);
        FontWeightUtil.setFontWeight((TextView) view.findViewById(R.id.tv_save_pic), fontWeight);
        FontWeightUtil.setFontWeight((TextView) view.findViewById(R.id.tv_summary), fontWeight);
        FontWeightUtil.setFontWeight((TextView) view.findViewById(R.id.tv_translate), fontWeight);
        FontWeightUtil.setFontWeight((TextView) view.findViewById(R.id.tv_translate_under), fontWeight);
        FontWeightUtil.setFontWeight((TextView) view.findViewById(R.id.tv_extract), fontWeight);
        FontWeightUtil.setFontWeight((TextView) view.findViewById(R.id.tv_writing), fontWeight);
        // The three cases are exclusive and checked in this order. With OS6 AI support, the
        // writing item and the AI row are shown, and translate_under and extract are hidden.
        // Without any AI support, the AI row and second menu row are hidden. With AI support in an
        // export build, the center text gets the AI icon.
        if (this.mWindowClickListener.isSupportOS6Ai()) {
            view.findViewById(R.id.ll_writing).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_translate_under).setVisibility(View.GONE);
            view.findViewById(R.id.ll_extract).setVisibility(View.GONE);
            view.findViewById(R.id.ll_center_help_reader).setVisibility(View.VISIBLE);
            view.findViewById(R.id.menu_root_sec).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_writing)).setText(this.mWindowClickListener.getWritingContent());
        } else if (!this.mWindowClickListener.isSupportAi()) {
            view.findViewById(R.id.ll_center_help_reader).setVisibility(View.GONE);
            view.findViewById(R.id.menu_root_sec).setVisibility(View.GONE);
        } else if (CommonUtils.INSTANCE.isExport()) {
            ((TextView) view.findViewById(R.id.tv_center_content)).setCompoundDrawablesWithIntrinsicBounds(DrawableLoader.getDrawable(getContext(), R.drawable.live_text_ai), null, null, null);
        }
        // Export builds hide the top translate item and resize copy, copy-picture and save to a
        // fixed width. Other builds hide translate_under and extract. In an export build without
        // OS6 AI, those two items are not touched here and keep their layout visibility.
        if (CommonUtils.INSTANCE.isExport()) {
            view.findViewById(R.id.ll_translate).setVisibility(View.GONE);
            // The three items must use MarginLayoutParams, because the casts below would otherwise
            // throw ClassCastException.
            ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.ll_copy_text).getLayoutParams();
            ViewGroup.LayoutParams layoutParams2 = view.findViewById(R.id.ll_copy_pic).getLayoutParams();
            ViewGroup.LayoutParams layoutParams3 = view.findViewById(R.id.ll_save_pic).getLayoutParams();
            ((ViewGroup.MarginLayoutParams) layoutParams2).setMarginStart(0);
            ((ViewGroup.MarginLayoutParams) layoutParams3).setMarginStart(0);
            ((ViewGroup.MarginLayoutParams) layoutParams3).setMarginEnd(DensityUtils.INSTANCE.dip2px(10.0f));
            // The width is set in dp through dip2px, so the three items keep the same physical
            // size across screen densities.
            layoutParams.width = DensityUtils.INSTANCE.dip2px(56.0f);
            layoutParams2.width = DensityUtils.INSTANCE.dip2px(56.0f);
            layoutParams3.width = DensityUtils.INSTANCE.dip2px(56.0f);
        } else {
            view.findViewById(R.id.ll_translate_under).setVisibility(View.GONE);
            view.findViewById(R.id.ll_extract).setVisibility(View.GONE);
        }

       // In custom night mode, every label and icon is recolored with one light color. The card,
       // menu rows, dividers and center text then get dark-theme colors.
       if (companion.isNightModeCustom()) {

           ((TextView) view.findViewById(R.id.tv_copy)).setTextColor(Color.parseColor("#E6FFFFFF"));
           ((TextView) view.findViewById(R.id.tv_copy_pic)).setTextColor(Color.parseColor("#E6FFFFFF"));
           ((TextView) view.findViewById(R.id.tv_save_pic)).setTextColor(Color.parseColor("#E6FFFFFF"));
           ((TextView) view.findViewById(R.id.tv_translate)).setTextColor(Color.parseColor("#E6FFFFFF"));
           ((TextView) view.findViewById(R.id.tv_translate_under)).setTextColor(Color.parseColor("#E6FFFFFF"));
           ((TextView) view.findViewById(R.id.tv_summary)).setTextColor(Color.parseColor("#E6FFFFFF"));
           ((TextView) view.findViewById(R.id.tv_extract)).setTextColor(Color.parseColor("#E6FFFFFF"));
           ((TextView) view.findViewById(R.id.tv_writing)).setTextColor(Color.parseColor("#E6FFFFFF"));

           Drawable copyIcon = DrawableLoader.getDrawable(getContext(), R.drawable.live_text_ic_copy);
           // SRC_IN keeps the icon's alpha shape and replaces its colors with the tint. Each
           // tinted icon is applied after loading, so the light color wins over the resource's own
           // colors.
           copyIcon.setColorFilter(Color.parseColor("#E6FFFFFF"), PorterDuff.Mode.SRC_IN);
           ((ImageView) view.findViewById(R.id.iv_copy)).setImageDrawable(copyIcon);

           Drawable copyPicIcon = DrawableLoader.getDrawable(getContext(), R.drawable.live_text_ic_copy_pic);
           copyPicIcon.setColorFilter(Color.parseColor("#E6FFFFFF"), PorterDuff.Mode.SRC_IN);
           ((ImageView) view.findViewById(R.id.iv_copy_pic)).setImageDrawable(copyPicIcon);

           Drawable saveIcon = DrawableLoader.getDrawable(getContext(), R.drawable.live_text_ic_save);
           saveIcon.setColorFilter(Color.parseColor("#E6FFFFFF"), PorterDuff.Mode.SRC_IN);
           ((ImageView) view.findViewById(R.id.iv_save_pic)).setImageDrawable(saveIcon);

           Drawable summaryIcon = DrawableLoader.getDrawable(getContext(), R.drawable.live_text_summary);
           summaryIcon.setColorFilter(Color.parseColor("#E6FFFFFF"), PorterDuff.Mode.SRC_IN);
           ((ImageView) view.findViewById(R.id.iv_summary)).setImageDrawable(summaryIcon);

           Drawable translateIcon = DrawableLoader.getDrawable(getContext(), R.drawable.live_text_ic_translate);
           translateIcon.setColorFilter(Color.parseColor("#E6FFFFFF"), PorterDuff.Mode.SRC_IN);
           ((ImageView) view.findViewById(R.id.iv_translate)).setImageDrawable(translateIcon);

           // Uses the same icon resource as the top translate item, because both items trigger
           // translate().
           Drawable translateUnderIcon = DrawableLoader.getDrawable(getContext(), R.drawable.live_text_ic_translate);
           translateUnderIcon.setColorFilter(Color.parseColor("#E6FFFFFF"), PorterDuff.Mode.SRC_IN);
           ((ImageView) view.findViewById(R.id.iv_translate_under)).setImageDrawable(translateUnderIcon);

           Drawable extractIcon = DrawableLoader.getDrawable(getContext(), R.drawable.live_text_ic_extract);
           extractIcon.setColorFilter(Color.parseColor("#E6FFFFFF"), PorterDuff.Mode.SRC_IN);
           ((ImageView) view.findViewById(R.id.iv_extract)).setImageDrawable(extractIcon);

           Drawable writingIcon = DrawableLoader.getDrawable(getContext(), R.drawable.live_text_ic_writing);
           writingIcon.setColorFilter(Color.parseColor("#E6FFFFFF"), PorterDuff.Mode.SRC_IN);
           ((ImageView) view.findViewById(R.id.iv_writing)).setImageDrawable(writingIcon);

           // The remaining views are fetched locally only to restyle them for night mode. The
           // WindowView cast requires ll_center_help_reader to be a WindowView in the layout.
           CardView mContent = (CardView) view.findViewById(R.id.cardview);
           WindowView mMenuRoot = (WindowView) view.findViewById(R.id.ll_center_help_reader);
           View mMenuRootRect = view.findViewById(R.id.menu_root);
           View mMenuRootFirRect = view.findViewById(R.id.menu_root_fir);
           View mMenuRootSecRect = view.findViewById(R.id.menu_root_sec);
           View mViewLeft = view.findViewById(R.id.view_line_left);
           View mViewRight = view.findViewById(R.id.view_line_right);
           TextView mCenterContent = (TextView) view.findViewById(R.id.tv_center_content);

           mContent.setCardBackgroundColor(Color.parseColor("#282828"));
           mMenuRootRect.setBackgroundColor(Color.parseColor("#282828"));
           mMenuRootFirRect.setBackgroundColor(Color.parseColor("#282828"));
           mMenuRootSecRect.setBackgroundColor(Color.parseColor("#282828"));
           mViewLeft.setBackgroundColor(Color.parseColor("#26FFFFFF"));
           mViewRight.setBackgroundColor(Color.parseColor("#26FFFFFF"));
           mCenterContent.setTextColor(Color.parseColor("#4DFFFFFF"));

           // Replaces any AI icon set earlier in the export branch with a dimmer tinted copy that
           // matches the center text color.
           Drawable mIconLeftDrawable = DrawableLoader.getDrawable(getContext(), R.drawable.live_text_ai);
           mIconLeftDrawable.setColorFilter(Color.parseColor("#4DFFFFFF"), PorterDuff.Mode.SRC_IN);
           mCenterContent.setCompoundDrawablesWithIntrinsicBounds(mIconLeftDrawable, null, null, null);
        }

        ((TextView) view.findViewById(R.id.tv_extract)).setText(this.mWindowClickListener.getExtractContent());
        ((TextView) view.findViewById(R.id.tv_center_content)).setText(this.mWindowClickListener.getCenterContent());

        // The extract and center texts have been filled from the listener above, whatever branch
        // ran, and the returned view is also the content of mPopupWindow.
        return view;
    }

    /**
     * Example: with mSortList [a, b, c] and tag c, the scan finds c at index 2, then returns false
     * if the touch lies inside the rect of b or a, bounds included. With tag a, nothing comes
     * before it, so the superclass decides. A null tag or one not in the list also goes straight
     * to the superclass.
     */
    @Override
    public boolean isTouchOnCharSetTempSelect(Float x, Float y) {
        // The tag must be a String or null, because any other type makes this cast throw.
        String tag = (String) getTag();
        if (tag != null) {
            // Once this view's own tag is reached, any touch inside a later-sorted rect is not ours
            boolean foundTag = false;
            int size = this.mSortList.size() - 1;
            for (int i = size; i >= 0; i--) {
                String key = this.mSortList.get(i);
                RectF rectF = this.mRectMap.get(key);
                if (foundTag) {
                    if (rectF != null && x.floatValue() >= rectF.left && x.floatValue() <= rectF.right && y.floatValue() >= rectF.top && y.floatValue() <= rectF.bottom) {
                        return false;
                    }
                } else if (key.equals(tag)) {
                    foundTag = true;
                }
            }
        }
        return super.isTouchOnCharSetTempSelect(x, y);
    }

    protected boolean isTouchonCursor(float x, float y) {
        // Both selection ends must exist. The start end is tested with true and the last end with
        // false, and a hit on either counts.
        return this.mStartSelect != null && this.mLastSelect != null && (isTouchOnCursor(x, y, this.mStartSelect, true) || isTouchOnCursor(x, y, this.mLastSelect, false));
    }

    @Override
    protected void onActionMove(Float x, Float y) {
        // While isDownVisible is false, drag updates are dropped entirely.
        if (this.isDownVisible) {
            super.onActionMove(x, y);
        }
    }

    @Override
    protected void onActionUp() {
        // When the flag is false, the superclass's finishing step for the gesture is skipped as
        // well.
        if (this.isDownVisible) {
            super.onActionUp();
        }
    }

    /**
     * Host callbacks for the popup. The four getters and the two support flags are read only while
     * generateCommonUpPoopWindow builds the popup, so later changes take effect the next time it
     * is built.
     */
    public interface WindowClickListener {
        void changeWordInfo(String bitmapId);

        void copyPic();

        void copytext();

        void extract();

        String getCenterContent();

        String getExtractContent();

        String getWritingContent();

        boolean isSupportAi();

        boolean isSupportOS6Ai();

        void savePic();

        void showPopwindow();

        void summary();

        void translate();

        void writing();
    }

    private final class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // With no listener, the tap returns before dismissPopupWindow, so the popup stays
            // open.
            if (VivoDocSelectTextView.this.mWindowClickListener == null) {
                return;
            }
            if (view.getId() == R.id.ll_copy_text) {
                VivoDocSelectTextView.this.mWindowClickListener.copytext();
                // Only copy text also calls clickCopyNotNerButton, after the host's copytext has
                // run.
                clickCopyNotNerButton();
            } else if (view.getId() == R.id.ll_copy_pic) {
                VivoDocSelectTextView.this.mWindowClickListener.copyPic();
            } else if (view.getId() == R.id.ll_save_pic) {
                VivoDocSelectTextView.this.mWindowClickListener.savePic();
            } else if (view.getId() == R.id.ll_summary) {
                VivoDocSelectTextView.this.mWindowClickListener.summary();
            } else if (view.getId() == R.id.ll_translate) {
                VivoDocSelectTextView.this.mWindowClickListener.translate();
            } else if (view.getId() == R.id.ll_translate_under) {
                // The lower translate item routes to the same translate() callback as the top one.
                VivoDocSelectTextView.this.mWindowClickListener.translate();
            } else if (view.getId() == R.id.ll_extract) {
                VivoDocSelectTextView.this.mWindowClickListener.extract();
            } else if (view.getId() == R.id.ll_writing) {
                VivoDocSelectTextView.this.mWindowClickListener.writing();
            }
            // Runs after any click on an item once a listener exists, even when no branch matched
            // the id.
            dismissPopupWindow();
        }

        private OnClickListener() {
        }
    }

    @Override
    public void reportWordInfo() {
        // The listener must be set, since the host is told the tag before the superclass reports
        // the word info.
        this.mWindowClickListener.changeWordInfo((String) getTag());
        super.reportWordInfo();
    }

    public void setSelectTextRectMap(HashMap<String, RectF> rectMap) {
        // Stores the caller's map itself, so the caller's later changes to it affect the touch
        // test.
        this.mRectMap = rectMap;
    }

    public void setSortList(List<String> list) {
        // Keeps the caller's list by reference, so later reordering by the caller changes which
        // rects are checked.
        this.mSortList = list;
    }

    public void setWindowClickListener(VivoDocSelectTextView.WindowClickListener windowClickListener) {
        this.mWindowClickListener = windowClickListener;
    }

    @Override
    protected void showCommonUpPopupWindow(int type) {
        // The blur is applied after the superclass call, to the content view of whatever
        // mPopupWindow holds at that point. The host is then notified if a listener exists.
        super.showCommonUpPopupWindow(type);
        BlurUtils.setBlurErrectVivoDoc(this.mPopupWindow.getContentView(), getContext());
        VivoDocSelectTextView.WindowClickListener windowClickListener = this.mWindowClickListener;
        if (windowClickListener != null) {
            windowClickListener.showPopwindow();
        }
    }
}
