/*
 * Builds and drives a popup menu of text and image actions, plus a second family of result popups
 * for links, phone numbers, mail addresses and QR codes. A Builder fills PopupParams, and its
 * apply installs the content view, sizes the window and wires back-key and dismiss handling to an
 * IPopWindowCallback. Installing content also registers the window as click listener on each
 * action item it finds. Callers use the static updateViewByFlag to show the items chosen by a bit
 * mask, and updateAbridgeView to hide trailing items until the row fits, recording the hidden ones
 * as next-page flags. Theming methods pick backgrounds, text colors, fonts and radii from night
 * mode, language, pad and system-version checks, and dismiss can defer closing until an optional
 * exit animation has run.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.utils.CommonUtils;
import com.vivo.livetextsdk.utils.DensityUtils;
import com.vivo.livetextsdk.utils.FontSizeLimitUtils;
import com.vivo.livetextsdk.utils.FontWeightUtil;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.NightModeUtils;
import com.vivo.livetextsdk.utils.ProductUtils;
import com.vivo.livetextsdk.utils.ScreenUtils;
import com.vivo.livetextsdk.utils.SystemUtils;
import com.vivo.livetextsdk.utils.TalkBackUtils;
import com.vivo.livetextsdk.utils.ThemeCustomUtil;

import java.util.Locale;

/**
 * Extends PopupWindow and is its own click listener, so every action item registered in
 * decoredView reports to onClick here. Instances come from Builder.create, since the constructor
 * is private.
 */
public class OfflineOcrPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Minimum gap in milliseconds between accepted clicks in onClick. A click is accepted only
     * when more than 1000 ms have passed: with the last accepted click at 5000, clicks at 5800 or
     * at exactly 6000 are dropped and one at 6001 goes through. Dropped clicks do not move the
     * timestamp.
     */
    private static final long CLICK_INTERVAL = 1000;
    private static final String TAG = OfflineOcrPopupWindow.class.getSimpleName();
    /**
     * Single-bit masks combined with OR to say which actions a menu page shows; updateViewByFlag
     * tests each one with (flags & FLAG) == FLAG. For example FLAG_COPY | FLAG_SELECT is 0x60,
     * which shows copy and select and hides copy-picture, since 0x60 & 0x01 is 0. FLAG_MAIL,
     * FLAG_DIALER, FLAG_OPEN_URL and FLAG_QRCODE are instead compared for equality as a result
     * type in setNerWindowColor and generateLayoutView.
     */
    public static final int FLAG_COPY_PIC = 0x01;
    public static final int FLAG_SAVE_PIC = 0x02;
    public static final int FLAG_MAIL = 0x04;
    public static final int FLAG_DIALER = 0x08;
    public static final int FLAG_COPY = 0x20;
    public static final int FLAG_SELECT = 0x40;
    public static final int FLAG_EXPAND = 0x80;
    public static final int FLAG_LOOKUP = 0x400;
    public static final int FLAG_OPEN_URL = 0x800;
    public static final int FLAG_SHARE = 0x200;
    public static final int FLAG_TRANSLATE = 0x100;
    public static final int FLAG_QRCODE = 0x1000;
    /**
     * Equals 0x2000, the next bit after FLAG_QRCODE. Unlike the other item flags, it only shows
     * its item when the config also reports move-drag support.
     */
    public static final int FLAG_MAGICMOVE = 1 << 13;
    /**
     * Context passed to the constructor, used to inflate layout ids and resolve colors and
     * drawables.
     */
    private Context mContext = null;
    /**
     * Content view of the popup, either supplied directly or inflated from mLayoutResId. It is the
     * root that decoredView, dismiss and the style methods search by id.
     */
    private View mPopView;
    private View mParentView;
    /**
     * Non-zero only when content comes from a layout resource. setView(View) resets it to 0 so
     * that installContent does not inflate over the supplied view.
     */
    private int mLayoutResId;
    /**
     * Optional exit animation. When it is non-null, dismiss plays it and closes after its
     * duration, and the delayed close sets it back to null.
     */
    private Animation dismissAnimation = null;
    /**
     * Flags stored by setFlags and returned by getFlags; nothing else in this class reads them.
     */
    private int mPrePageFlags;
    /**
     * Bits of the items that updateAbridgeView hid to make the page fit, for the caller to show on
     * the next page. Bits are only ever OR-ed in, so repeated calls on the same window accumulate.
     */
    private int mNextPageFlags = 0;
    private IPopWindowCallback mCallback;
    /**
     * Timestamp of the last accepted click, compared against CLICK_INTERVAL.
     */
    private long lastClickTime = 0;
    /**
     * Root of the menu layout when it has the id menu_root. decoredView uses it to close the popup
     * on a configuration change.
     */
    private WindowView windowView;
    /**
     * Bound to the main looper so the delayed close posted by dismiss runs on the UI thread.
     * dismiss also clears every pending message on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows the popup only when the anchor is attached to a window, because the popup needs the
     * parent's window token to be added. When accessibility is on, it then moves accessibility
     * focus to the first visible text label after 300 ms. That part runs even if the show was
     * skipped.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The token is null until the anchor is attached, for example when this is called before
        // the host layout is shown. The show is then skipped silently, with no retry.
        if (parent.getWindowToken() != null) {
            super.showAtLocation(parent, gravity, x, y);
        }
        if (TalkBackUtils.INSTANCE.isAccessibilityEnable() && mPopView instanceof ViewGroup) {
            View _textview = findFirstTextView((ViewGroup)mPopView);
            if (_textview != null) {
                final View textview = _textview;
                // Posting on the label defers the focus request by 300 ms instead of making it
                // while the show is still in progress. The final copy exists so the anonymous
                // Runnable can capture it.
                textview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TalkBackUtils.INSTANCE.askForAccessibilityFocus(textview);
                    }
                }, 300);
            }
        }
    }

    /**
     * Depth-first, pre-order search for the first visible TextView. Children that are INVISIBLE or
     * GONE are skipped together with their whole subtree, and null is returned when there is no
     * visible TextView. For a root with children [hidden TextView, visible LinearLayout holding a
     * TextView], the first is skipped and the nested label is returned.
     */
    private View findFirstTextView(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            // The TextView test comes first, so a visible label is returned before any later
            // sibling subtree is searched.
            if ((child instanceof TextView) && child.getVisibility() == View.VISIBLE) {
                return child;

            } else if ((child instanceof ViewGroup) && child.getVisibility() == View.VISIBLE) {
                View textview = findFirstTextView((ViewGroup)child);
                if (textview != null) {
                    return textview;
                }
            }
        }
        return null;
    }

    /**
     * Actions reported by the popup. onClick maps each action item's id to one of these methods,
     * and the dismiss listener installed in PopupParams.apply calls dismiss() after the window has
     * actually closed.
     */
    public interface IPopWindowCallback {

        void copyPic();

        void savePic();

        void mail();

        void dismiss();

        void copy();

        void selectAll();

        void search();

        void share();

        void expandSelect();

        void translate();

        void showPrePage();

        void showNextPage();

        void magicMove();
    }

    /**
     * Settings collected by Builder and copied onto a window in one step. A zero width or height
     * means wrap content, and a supplied view takes priority over a layout id.
     */
    public static class PopupParams {

        private int layoutResId = 0;
        private int mWidth = 0;
        private int mHeight = 0;
        private int animationStyle = 0;
        private View mView = null;
        private boolean isTouchable = true;
        private boolean keyFocus = false;
        private IPopWindowCallback callback;
        private View mParentView = null;

        /**
         * Order matters here. The content view must be installed first, because the back-key
         * listener is attached to getContentView(); the parent view and size follow. Outside touch
         * defaults to true and focus to false, and a popup generally receives key events only when
         * it is focusable.
         */
        public void apply(final OfflineOcrPopupWindow window) {
            if (mView != null) {
                // if mView is not null, use mView
                window.setView(mView);
            } else if (layoutResId != 0) {
                window.setView(layoutResId);
            } else {
                // Neither a view nor a layout id was set. Only a log line is written and no
                // content is installed.
                Log.i("PopupWindow", "-");
            }
            window.setParentView(mParentView);
            window.setWidthAndHeight(mWidth, mHeight);
            window.setOutsideTouchable(isTouchable);
            window.setAnimationStyle(animationStyle);
            window.setFocusable(keyFocus);
            // Consumes the back key by closing the window, which also runs the exit animation if
            // one is set. Every other key is left unhandled.
            window.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        window.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            // Fires once PopupWindow really closes. With an exit animation, the callback is
            // therefore notified after the animation's delay, not when dismiss() is first called.
            window.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (callback != null) {
                        callback.dismiss();
                    }
                }
            });
            // Set last and read by onClick without a null check, so a callback is expected
            // whenever clickable items exist.
            window.mCallback = callback;
        }

    }

    /**
     * Fluent builder. Each setter only records a value in PopupParams, and no window is touched
     * until create.
     */
    public static class Builder {

        private PopupParams params = null;

        public Builder() {
            params = new PopupParams();
        }

        /**
         * Constructs the window and applies the recorded params. Calling create again builds a new
         * window from the same settings.
         */
        public OfflineOcrPopupWindow create(Context context) {
            final OfflineOcrPopupWindow window = new OfflineOcrPopupWindow(context);

            params.apply(window);
            return window;
        }

        public Builder setView(int id) {
            params.layoutResId = id;
            return this;
        }

        public Builder setCallback(IPopWindowCallback callback) {
            params.callback = callback;
            return this;
        }

        /**
         * A view given here is used instead of any layout id, whichever setter is called last.
         */
        public Builder setView(View view) {
            params.mView = view;
            return this;
        }

        public Builder setWidth(int width) {
            params.mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            params.mHeight = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            params.isTouchable = touchable;
            return this;
        }

        public Builder setAnimation(int style) {
            params.animationStyle = style;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            params.keyFocus = focusable;
            return this;
        }

        public Builder setParentView(View view) {
            params.mParentView = view;
            return this;
        }
    }

    /**
     * Calls the no-argument PopupWindow constructor, so the window has no content or size until
     * PopupParams.apply runs.
     */
    private OfflineOcrPopupWindow(Context context) {
        super();
        mContext = context;
    }

    private void setParentView(View v) {
        mParentView = v;
    }

    /**
     * Clears the layout id so that installContent uses this view as it is.
     */
    private void setView(View v) {
        mPopView = v;
        mLayoutResId = 0;
        installContent();
    }

    /**
     * Drops the current view; installContent then inflates a fresh tree from the id.
     */
    private void setView(int layoutResId) {
        mPopView = null;
        mLayoutResId = layoutResId;
        installContent();
    }

    /**
     * Maps 0 to WRAP_CONTENT for each dimension independently, so an exact zero size cannot be
     * requested. Other values, including MATCH_PARENT, pass through unchanged.
     */
    private void setWidthAndHeight(int width, int height) {
        if (height == 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (width == 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setWidth(width);
        setHeight(height);
    }

    /**
     * Installs the content and then decorates it. decoredView must run after mPopView is final,
     * because it looks up items by id and attaches listeners.
     */
    private void installContent() {
        if (mLayoutResId != 0) {
            // Inflating with a null parent means the root element's layout_ attributes are not
            // turned into layout params.
            mPopView = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
        }
        setContentView(mPopView);
        decoredView();
    }

    /**
     * Static so that updateViewByFlag can use it too. When accessibility is off it does nothing.
     * Otherwise it replaces the accessibility actions of the return and ellipsis icons with
     * page-navigation descriptions from string resources, and it expects both ids to be present in
     * convertView.
     */
    private static void setTalkBack(View convertView) {
        TalkBackUtils tbu = TalkBackUtils.INSTANCE;
        if (!tbu.isAccessibilityEnable()) {
            return;
        }
        Context context = convertView.getContext();
        ImageView ellipsis = convertView.findViewById(R.id.ellipsis);
        ImageView returnIV = convertView.findViewById(R.id.return_view);
        tbu.replaceAccessibilityAction(returnIV,
                context.getString(R.string.livetext_previous_pager),
                context.getString(R.string.livetext_btn),
                context.getString(R.string.livetext_pager_active));
        tbu.replaceAccessibilityAction(ellipsis,
                context.getString(R.string.livetext_next_pager),
                context.getString(R.string.livetext_btn),
                context.getString(R.string.livetext_pager_active));
    }

    /**
     * With an exit animation set, starts it on the content view and closes the window after the
     * animation's duration, using a posted delay rather than an animation listener. A second
     * dismiss inside that window restarts the animation and posts another close. The first close
     * to run removes every pending message, so the window is closed only once. Without an
     * animation, the window closes at once.
     */
    @Override
    public void dismiss() {
        // 用handler做超时处理
        if (dismissAnimation != null) {
            // The posted close waits for getDuration only, so any start offset or repeat count of
            // the animation is not waited for.
            mPopView.startAnimation(dismissAnimation);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "timeout dismiss cutout animation");
                    // Nulling the animation first means a dismiss() that arrives after this point
                    // closes immediately instead of replaying the animation.
                    dismissAnimation = null;
                    OfflineOcrPopupWindow.super.dismiss();
                    mHandler.removeCallbacksAndMessages(null);
                }
            }, dismissAnimation.getDuration());

        } else {
            super.dismiss();
        }
    }

    /**
     * Wires the freshly installed content. It registers this window as click listener on each
     * action item it finds and applies the language-dependent font to their labels. Every lookup
     * is null-checked, so the same code serves layouts that contain only some of the items, and a
     * null content view is a no-op.
     */
    private void decoredView() {
        if (mPopView == null) {
            return;
        }
        // The result is cast without a type check, so an item with this id must be a
        // RelativeLayout; the same applies to the other item casts below.
        RelativeLayout copyPicLayout = (RelativeLayout)mPopView.findViewById(R.id.copy_pic_layout);
        windowView = mPopView.findViewById(R.id.menu_root);
        if (windowView != null) {
            // Whenever the menu root reports a configuration change, the popup is closed through
            // dismiss(), exit animation included.
            windowView.setConfigurationListener(new WindowView.ConfigurationListener() {
                @Override
                public void onConfigurationChanged(Configuration config) {
                    dismiss();
                }
            });
        }
        if (copyPicLayout != null) {
            copyPicLayout.setOnClickListener(this);
        }
        // Chinese UI labels use getFONT_FAMILY_EZS and every other language uses getVIVODOC_500.
        String fontFamily;
        if (LiveTextConfig.config.isLanguageChinese()) {
            fontFamily = FontWeightUtil.INSTANCE.getFONT_FAMILY_EZS();
        } else {
            fontFamily = FontWeightUtil.INSTANCE.getVIVODOC_500();
        }
        if ((TextView)mPopView.findViewById(R.id.copy_pic_top_window) != null) {
            FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.copy_pic_top_window),
                fontFamily);
        }
        RelativeLayout savePicLayout = (RelativeLayout)mPopView.findViewById(R.id.save_pic_layout);
        if (savePicLayout != null) {
            savePicLayout.setOnClickListener(this);
        }
        if ((TextView)mPopView.findViewById(R.id.save_pic_window) != null) {
            FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.save_pic_window),
                fontFamily);
        }
        RelativeLayout magicMoveLayout =
            (RelativeLayout)mPopView.findViewById(R.id.magicmove_layout);
        if (magicMoveLayout != null) {
            magicMoveLayout.setOnClickListener(this);
        }
        if ((TextView)mPopView.findViewById(R.id.magicmove_top_window) != null) {
            FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.magicmove_top_window),
                fontFamily);
        }
        RelativeLayout copyLayout = (RelativeLayout)mPopView.findViewById(R.id.copy_layout);
        if (copyLayout != null) {
            copyLayout.setOnClickListener(this);
        }
        if ((TextView)mPopView.findViewById(R.id.copy_top_window) != null) {
            FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.copy_top_window),
                fontFamily);
        }
        RelativeLayout translateLayout =
            (RelativeLayout)mPopView.findViewById(R.id.translate_layout);
        if (translateLayout != null) {
            translateLayout.setOnClickListener(this);
        }
        if ((TextView)mPopView.findViewById(R.id.translate_top_window) != null) {
            FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.translate_top_window),
                fontFamily);
        }
        RelativeLayout selectLayout = (RelativeLayout)mPopView.findViewById(R.id.select_layout);
        if (selectLayout != null) {
            selectLayout.setOnClickListener(this);
        }
        if ((TextView)mPopView.findViewById(R.id.select_top_window) != null) {
            FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.select_top_window),
                fontFamily);
        }
        RelativeLayout shareLayout = (RelativeLayout)mPopView.findViewById(R.id.share_layout);
        if (shareLayout != null) {
            shareLayout.setOnClickListener(this);
        }
        if ((TextView)mPopView.findViewById(R.id.share_top_window) != null) {
            FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.share_top_window),
                fontFamily);
        }
        RelativeLayout lookupLayout = (RelativeLayout)mPopView.findViewById(R.id.lookup_layout);
        if (lookupLayout != null) {
            lookupLayout.setOnClickListener(this);
        }
        if ((TextView)mPopView.findViewById(R.id.lookup_top_window) != null) {
            FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.lookup_top_window),
                fontFamily);
        }
        RelativeLayout expandSelectLayout =
            (RelativeLayout)mPopView.findViewById(R.id.expand_select_layout);
        if (expandSelectLayout != null) {
            expandSelectLayout.setOnClickListener(this);
        }
        if ((TextView)mPopView.findViewById(R.id.expand_select_top_window) != null) {
            FontWeightUtil.setFontWeight(
                (TextView)mPopView.findViewById(R.id.expand_select_top_window), fontFamily);
        }
        // The ellipsis and return items get only click listeners, since they have no label to
        // restyle. The return icon is registered as well, so a tap on either the icon or its
        // container reaches showPrePage.
        RelativeLayout ellipsisLayout =
            (RelativeLayout)mPopView.findViewById(R.id.ellipsis_layout);
        if (ellipsisLayout != null) {
            ellipsisLayout.setOnClickListener(this);
        }

        RelativeLayout returnLayout = (RelativeLayout)mPopView.findViewById(R.id.return_layout);
        if (returnLayout != null) {
            returnLayout.setOnClickListener(this);
        }

        ImageView returnIV = (ImageView)mPopView.findViewById(R.id.return_view);
        if (returnIV != null) {
            returnIV.setOnClickListener(this);
        }
    }

    /**
     * Applies a flag mask to a menu view. Each action item is shown when its bit is set and hidden
     * otherwise, and for most items the divider after a hidden item is hidden too. Dividers are
     * never made visible here. The method returns the same view, or null unchanged when null is
     * passed. Only the translate, divider and return lookups are null-checked, so the view must
     * contain the other item ids.
     */
    public static View updateViewByFlag(int flags, View convertView, boolean isNextpage) {
        if (convertView == null) {
            return convertView;
        }
        Log.v(TAG, "updateViewByFlag.flags = " + flags + "isNext = " + isNextpage);
        boolean isChinese = LiveTextConfig.config.isLanguageChinese();
        RelativeLayout copy_pic_layout =
            (RelativeLayout)convertView.findViewById(R.id.copy_pic_layout);
        // Example: flags 0x60 fails this test (0x60 & 0x01 = 0), so copy-picture and its divider
        // are hidden.
        if ((flags & FLAG_COPY_PIC) == FLAG_COPY_PIC) {
            copy_pic_layout.setVisibility(View.VISIBLE);
        } else {
            copy_pic_layout.setVisibility(View.GONE);
            View line_after_copy_pic = convertView.findViewById(R.id.line_after_copy_pic);
            if (line_after_copy_pic != null)
                line_after_copy_pic.setVisibility(View.GONE);
        }
        RelativeLayout magicmove_layout =
            (RelativeLayout)convertView.findViewById(R.id.magicmove_layout);
        // Magic move needs both its bit and the config's drag support. If either is missing, the
        // item and its divider are hidden.
        if (((flags & FLAG_MAGICMOVE) == FLAG_MAGICMOVE) &&
            LiveTextConfig.config.getSupportMoveDrag()) {
            magicmove_layout.setVisibility(View.VISIBLE);
        } else {
            magicmove_layout.setVisibility(View.GONE);
            View line_after_magicmove = convertView.findViewById(R.id.line_after_magicmove);
            if (line_after_magicmove != null)
                line_after_magicmove.setVisibility(View.GONE);
        }
        RelativeLayout expandSelectLayout =
            (RelativeLayout)convertView.findViewById(R.id.expand_select_layout);
        if ((flags & FLAG_EXPAND) == FLAG_EXPAND) {
            expandSelectLayout.setVisibility(View.VISIBLE);
        } else {
            expandSelectLayout.setVisibility(View.GONE);
            View line_after_expand = convertView.findViewById(R.id.line_after_expand);
            if (line_after_expand != null)
                line_after_expand.setVisibility(View.GONE);
        }
        RelativeLayout copyLayout = (RelativeLayout)convertView.findViewById(R.id.copy_layout);
        if ((flags & FLAG_COPY) == FLAG_COPY) {
            copyLayout.setVisibility(View.VISIBLE);
        } else {
            copyLayout.setVisibility(View.GONE);
            View line_after_copy = convertView.findViewById(R.id.line_after_copy);
            if (line_after_copy != null)
                line_after_copy.setVisibility(View.GONE);
        }
        RelativeLayout savePicLayout =
            (RelativeLayout)convertView.findViewById(R.id.save_pic_layout);
        if ((flags & FLAG_SAVE_PIC) == FLAG_SAVE_PIC) {
            savePicLayout.setVisibility(View.VISIBLE);
        } else {
            savePicLayout.setVisibility(View.GONE);
            View line_after_save_pic = convertView.findViewById(R.id.line_after_save_pic);
            if (line_after_save_pic != null)
                line_after_save_pic.setVisibility(View.GONE);
        }
        RelativeLayout selectLayout = (RelativeLayout)convertView.findViewById(R.id.select_layout);
        if ((flags & FLAG_SELECT) == FLAG_SELECT) {
            selectLayout.setVisibility(View.VISIBLE);
        } else {
            selectLayout.setVisibility(View.GONE);
            View line_after_select = convertView.findViewById(R.id.line_after_select);
            if (line_after_select != null)
                line_after_select.setVisibility(View.GONE);
        }
        RelativeLayout lookupLayout = (RelativeLayout)convertView.findViewById(R.id.lookup_layout);
        if ((flags & FLAG_LOOKUP) == FLAG_LOOKUP) {
            lookupLayout.setVisibility(View.VISIBLE);
        } else {
            lookupLayout.setVisibility(View.GONE);
            View line_after_lookup = convertView.findViewById(R.id.line_after_lookup);
            if (line_after_lookup != null)
                line_after_lookup.setVisibility(View.GONE);
        }
        RelativeLayout translateLayout =
            (RelativeLayout)convertView.findViewById(R.id.translate_layout);
        // Translate is the only item whose absence from the layout is tolerated. Its divider is
        // hidden whenever the item exists, whether or not the item is shown.
        if (translateLayout != null) {
            if ((flags & FLAG_TRANSLATE) == FLAG_TRANSLATE) {
                translateLayout.setVisibility(View.VISIBLE);
            } else {
                translateLayout.setVisibility(View.GONE);
            }
            View line_after_translate = convertView.findViewById(R.id.line_after_translate);
            if (line_after_translate != null)
                line_after_translate.setVisibility(View.GONE);
        }
        // Share has no divider handling here.
        RelativeLayout shareLayout = (RelativeLayout)convertView.findViewById(R.id.share_layout);
        if ((flags & FLAG_SHARE) == FLAG_SHARE) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        // 返回图标
        RelativeLayout returnLayout = (RelativeLayout)convertView.findViewById(R.id.return_layout);
        // The return item is made visible on every page, while its icon below is shown only for a
        // next page.
        if (returnLayout != null) {
            returnLayout.setVisibility(View.VISIBLE);
        }

        // For Chinese UI only, each label goes through FontSizeLimitUtils with the argument 5;
        // other languages skip this step.
        if (isChinese) {
            FontSizeLimitUtils.INSTANCE.resetFontsizeIfneeded(convertView.getContext(),
                (TextView)convertView.findViewById(R.id.expand_select_top_window), 5);
            FontSizeLimitUtils.INSTANCE.resetFontsizeIfneeded(convertView.getContext(),
                (TextView)convertView.findViewById(R.id.copy_pic_top_window), 5);
            FontSizeLimitUtils.INSTANCE.resetFontsizeIfneeded(convertView.getContext(),
                (TextView)convertView.findViewById(R.id.copy_top_window), 5);
            FontSizeLimitUtils.INSTANCE.resetFontsizeIfneeded(convertView.getContext(),
                (TextView)convertView.findViewById(R.id.save_pic_window), 5);
            FontSizeLimitUtils.INSTANCE.resetFontsizeIfneeded(convertView.getContext(),
                (TextView)convertView.findViewById(R.id.select_top_window), 5);
            FontSizeLimitUtils.INSTANCE.resetFontsizeIfneeded(convertView.getContext(),
                (TextView)convertView.findViewById(R.id.lookup_top_window), 5);
            FontSizeLimitUtils.INSTANCE.resetFontsizeIfneeded(convertView.getContext(),
                (TextView)convertView.findViewById(R.id.translate_top_window), 5);
            FontSizeLimitUtils.INSTANCE.resetFontsizeIfneeded(convertView.getContext(),
                (TextView)convertView.findViewById(R.id.magicmove_top_window), 5);
            FontSizeLimitUtils.INSTANCE.resetFontsizeIfneeded(convertView.getContext(),
                (TextView)convertView.findViewById(R.id.share_top_window), 5);
        }
        // A next page also shows the return icon and refreshes its accessibility actions.
        if (isNextpage) {
            View return_view = convertView.findViewById(R.id.return_view);
            if (return_view != null) {
                return_view.setVisibility(View.VISIBLE);
            }
            setTalkBack(convertView);
        }
        return convertView;
    }

    /**
     * Stores the page's flags for getFlags and returns the value unchanged, so the call can be
     * used inline.
     */
    public int setFlags(int flags) {
        mPrePageFlags = flags;
        return flags;
    }

    public int getFlags() {
        return mPrePageFlags;
    }

    /**
     * Bits added by updateAbridgeView. They are never cleared in this class, so they reflect every
     * abridge call made on this window.
     */
    public int getNextPageFlags() {
        return mNextPageFlags;
    }

    /**
     * Dispatches an item click to the callback after the debounce check. Taps on the ellipsis go
     * to showNextPage, and both return ids go to showPrePage. A click from an unlisted id is
     * swallowed but still counts for the debounce.
     */
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The debounce is shared by all items, so tapping copy and then share 500 ms later drops
        // the share tap.
        if (currentTime - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = currentTime;
        } else {
            Log.d(TAG, "onClick interval");
            return;
        }

        if (v.getId() == R.id.magicmove_layout) {
            mCallback.magicMove();
        } else if (v.getId() == R.id.save_pic_layout) {
            mCallback.savePic();
        } else if (v.getId() == R.id.copy_layout) {
            mCallback.copy();
        } else if (v.getId() == R.id.select_layout) {
            mCallback.selectAll();
        } else if (v.getId() == R.id.translate_layout) {
            mCallback.translate();
        } else if (v.getId() == R.id.copy_pic_layout) {
            mCallback.copyPic();
        } else if (v.getId() == R.id.lookup_layout) {
            mCallback.search();
        } else if (v.getId() == R.id.share_layout) {
            mCallback.share();
        } else if (v.getId() == R.id.expand_select_layout) {
            mCallback.expandSelect();
        } else if (v.getId() == R.id.ellipsis_layout) {
            mCallback.showNextPage();
        } else if (v.getId() == R.id.return_layout) {
            mCallback.showPrePage();
        } else if (v.getId() == R.id.return_view) {
            mCallback.showPrePage();
        }
    }

    /**
     * 从末尾开始隐藏popwindow功能按钮，直到宽度小于allowedWidth
     */
    public void updateAbridgeView(View convertView, int allowedWidth) {
        // The ellipsis is made visible before any measuring, so every measured width already
        // includes it. Its icon depends on night mode and language: Chinese UI gets the
        // next-button drawable and other languages the exported ellipsis drawable, each with a
        // night variant.
        convertView.findViewById(R.id.ellipsis_layout).setVisibility(View.VISIBLE);
        int normal = NightModeUtils.Companion.isNightModeCustom() ? R.drawable.ic_next_btn_night
                                                                  : R.drawable.ic_next_btn;
        int exported = NightModeUtils.Companion.isNightModeCustom()
                ? R.drawable.ic_exported_popwindow_ellipsis_night
                : R.drawable.ic_exported_popwindow_ellipsis;
        int resId = LiveTextConfig.config.isLanguageChinese() ? normal : exported;
        convertView.findViewById(R.id.ellipsis).setBackground(ContextCompat.getDrawable(
            mContext,
            resId));
        // Expects the action items to be direct children of the first child of the first child of
        // convertView. The cast chain throws if the hierarchy has a different shape.
        if (convertView instanceof ViewGroup) {
            ViewGroup pageGroup = (ViewGroup)((ViewGroup)((ViewGroup)convertView).getChildAt(0)).getChildAt(0);
            // Walks the children from last to first, so items move to the next page from the end
            // of the row. Each visible RelativeLayout except the ellipsis is hidden, its bit is
            // recorded in mNextPageFlags, and the row is re-measured; the walk stops at the first
            // width below allowedWidth. Example: with allowedWidth 300 and share then lookup as
            // the last visible items, hiding share leaves 340 and hiding lookup leaves 280. The
            // width becomes 280, and mNextPageFlags gains 0x200 | 0x400 = 0x600.
            for (int i = pageGroup.getChildCount() - 1; i >= 0; i--) {
                int id = pageGroup.getChildAt(i).getId();
                if (pageGroup.getChildAt(i) instanceof RelativeLayout
                    && pageGroup.getChildAt(i).getVisibility() == View.VISIBLE
                    && id != R.id.ellipsis_layout) {
                    pageGroup.getChildAt(i).setVisibility(View.GONE);
                    if (id == R.id.share_layout) {
                        mNextPageFlags |= FLAG_SHARE;
                    } else if (id == R.id.save_pic_layout) {
                        mNextPageFlags |= FLAG_SAVE_PIC;
                        setLineGone(convertView, R.id.line_after_save_pic);
                    } else if (id == R.id.copy_layout) {
                        // When accessibility is off, the copy item is put back and the walk stops,
                        // so copy stays on the first page and the width is not updated. With
                        // accessibility on, copy moves to the next page like the other items.
                        if (!TalkBackUtils.INSTANCE.isAccessibilityEnable()) {
                            setTalkBack(convertView);
                            pageGroup.getChildAt(i).setVisibility(View.VISIBLE);
                            break;
                        }
                        mNextPageFlags |= FLAG_COPY;
                    } else if (id == R.id.select_layout) {
                        mNextPageFlags |= FLAG_SELECT;
                        setLineGone(convertView, R.id.line_after_select);
                    } else if (id == R.id.lookup_layout) {
                        mNextPageFlags |= FLAG_LOOKUP;
                        setLineGone(convertView, R.id.line_after_lookup);
                    } else if (id == R.id.magicmove_layout) {
                        mNextPageFlags |= FLAG_MAGICMOVE;
                        setLineGone(convertView, R.id.line_after_magicmove);
                    } else if (id == R.id.translate_layout) {
                        // Translate and share record their bits but leave dividers alone.
                        mNextPageFlags |= FLAG_TRANSLATE;
                    } else if (id == R.id.expand_select_layout) {
                        // Expand-select is never moved. It is restored and the walk ends here
                        // without setting a new width.
                        setTalkBack(convertView);
                        pageGroup.getChildAt(i).setVisibility(View.VISIBLE);
                        break;
                    } else if (id == R.id.copy_pic_layout) {
                        // Same rule as copy: with accessibility off, copy-picture stays and the
                        // walk stops.
                        if (!TalkBackUtils.INSTANCE.isAccessibilityEnable()) {
                            setTalkBack(convertView);
                            pageGroup.getChildAt(i).setVisibility(View.VISIBLE);
                            break;
                        }
                        mNextPageFlags |= FLAG_COPY_PIC;
                    }
                    // measure(0, 0) passes the UNSPECIFIED spec on both axes, so the result is the
                    // natural width of the remaining items. If no removal brings it below
                    // allowedWidth, the popup width is left as it was.
                    convertView.measure(0, 0);
                    float childWidth = convertView.getMeasuredWidth();
                    // The test is strict: a width equal to allowedWidth keeps the walk hiding
                    // items.
                    if (childWidth < allowedWidth) {
                        setWidth((int)childWidth);
                        setTalkBack(convertView);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Hides a divider by id if the view has it; a missing id is ignored.
     */
    private void setLineGone(View convertView, int resId) {
        View line_after_select = convertView.findViewById(resId);
        if (line_after_select != null)
            line_after_select.setVisibility(View.GONE);
    }

    /**
     * Loads the exit animation used by dismiss, replacing any previous one.
     */
    public void setAnimation(Context context, int stylId) {
        dismissAnimation = AnimationUtils.loadAnimation(context, stylId);
    }

    /**
     * Cancels and drops the exit animation so that the next dismiss closes immediately.
     */
    public void clearAnimation() {
        if (dismissAnimation != null) {
            dismissAnimation.cancel();
            dismissAnimation = null;
        }
    }

    /**
     * 经典版以及exported版通用
     */
    public void setCommonWindowRadius(CardView cv) {
        // Leaves the card untouched only when isAboveOriginOs3 is false and isExport is true. In
        // every other case it rounds the card with the theme radius derived from 13 dp, then
        // applies the popup style chosen by language: non-Chinese UI gets the exported style and
        // Chinese UI the common one.
        if (!SystemUtils.isAboveOriginOs3() && CommonUtils.INSTANCE.isExport()) {
            return;
        }
        cv.setRadius(ScreenUtils.getThemeCustomRadius(DensityUtils.INSTANCE.dip2px(13)));
        if (!LiveTextConfig.config.isLanguageChinese()) {
            setExportedCommonPopwindowStyle();
        } else {
            setCommonPopwindowStyle();
        }
    }

    /**
     * Sets a 16 dp square icon size for pads. The params are changed in place and take effect at
     * the next layout pass.
     */
    private void setPadIcon(ViewGroup.LayoutParams params) {
        params.width = DensityUtils.INSTANCE.dip2px(16);
        params.height = DensityUtils.INSTANCE.dip2px(16);
    }

    /**
     * Sets a 34 dp row height for pads, applied the same in-place way.
     */
    private void setItemPadHeight(ViewGroup.LayoutParams params) {
        params.height = DensityUtils.INSTANCE.dip2px(34);
    }

    /**
     * Skips only when both isAboveOriginOs3 and isExport are false. Otherwise the card's current
     * radius is passed through the theme radius and truncated to int before being set back.
     */
    public void setNerWindowRadius(CardView cv) {
        if (!SystemUtils.isAboveOriginOs3() && !CommonUtils.INSTANCE.isExport()) {
            return;
        }
        cv.setRadius((int)ScreenUtils.getThemeCustomRadius(cv.getRadius()));
    }

    /**
     * Styles a result popup by its type. Open-URL, dialer and QR code each have their own color
     * and font methods, and any other value, including FLAG_MAIL, gets the mailbox styling.
     */
    public void setNerWindowColor(View convertView, int resultType) {
        if (resultType == FLAG_OPEN_URL) {
            setWebsiteNerWindowColor(convertView);
            setWebsiteNerWindowOS4FontWeight(convertView);
        } else if (resultType == FLAG_DIALER) {
            setMakeCallNerWindowColor(convertView);
            setMakeCallNerWindowOS4FontWeight(convertView);
        } else if (resultType == FLAG_QRCODE) {
            setQrcodeWindowColor(convertView);
            setQrcodeWindowOS4FontWeight(convertView);
        } else {
            setMailBoxNerWindowColor(convertView);
            setMailBoxNerWindowOS4FontWeight(convertView);
        }
        // The palette index is 6 in custom night mode and 12 otherwise. A result of -1 is treated
        // as no color, and the divider then keeps its layout color.
        int index = NightModeUtils.Companion.isNightModeCustom() ? 6 : 12;
        int themeColor = ThemeCustomUtil.INSTANCE.getSystemColor(index);
        if (themeColor != -1 && convertView.findViewById(R.id.line) != null) {
            convertView.findViewById(R.id.line).setBackgroundColor(themeColor);
        }
    }

    /**
     * Applies font weight 50 to the dialer labels only when isAboveOriginOs3 is true. Unlike the
     * mailbox variant, there is no export check.
     */
    private void setMakeCallNerWindowOS4FontWeight(View convertView) {
        if (SystemUtils.isAboveOriginOs3()) {
            FontWeightUtil.setOS4FontWeight((TextView)convertView.findViewById(R.id.tv_make_call),
                50);

            FontWeightUtil.setOS4FontWeight((TextView)convertView.findViewById(R.id.tv_msg),
                50);

            FontWeightUtil.setOS4FontWeight((TextView)convertView.findViewById(R.id.tv_create_contact),
                50);

            FontWeightUtil.setOS4FontWeight((TextView)convertView.findViewById(R.id.tv_copy),
                50);

            FontWeightUtil.setOS4FontWeight((TextView)convertView.findViewById(R.id.tv_content),
                50);
        }
    }

    /**
     * Applies the same weight of 50 to the link popup labels, under the same single system check.
     */
    private void setWebsiteNerWindowOS4FontWeight(View view) {
        if (SystemUtils.isAboveOriginOs3()) {
            FontWeightUtil.setOS4FontWeight((TextView)view.findViewById(R.id.tv_open_website),
                50);

            FontWeightUtil.setOS4FontWeight((TextView)view.findViewById(R.id.tv_copy),
                50);

            FontWeightUtil.setOS4FontWeight((TextView)view.findViewById(R.id.tv_share),
                50);

            FontWeightUtil.setOS4FontWeight((TextView)view.findViewById(R.id.tv_content),
                50);
        }
    }

    /**
     * Also runs when isExport is true, matching the condition in setMailBoxNerWindowColor.
     */
    private void setMailBoxNerWindowOS4FontWeight(View view) {
        if (SystemUtils.isAboveOriginOs3() || CommonUtils.INSTANCE.isExport()) {
            FontWeightUtil.setOS4FontWeight((TextView)view.findViewById(R.id.tv_send_email),
                50);

            FontWeightUtil.setOS4FontWeight((TextView)view.findViewById(R.id.tv_copy),
                50);

            FontWeightUtil.setOS4FontWeight((TextView)view.findViewById(R.id.tv_share),
                50);

            FontWeightUtil.setOS4FontWeight((TextView)view.findViewById(R.id.tv_new_contact),
                50);

            FontWeightUtil.setOS4FontWeight((TextView)view.findViewById(R.id.tv_content),
                50);
        }
    }

    /**
     * Resolves the fallback press color. Outside custom night mode it is always ner_btn_press,
     * because the last check overrides the first. In night mode it is textcolor_ner_item when
     * isAboveOriginOs3 is true and ner_btn_press_in_night otherwise.
     */
    private int getPressColor() {
        int color = 0;
        if (SystemUtils.isAboveOriginOs3()) {
            color = mContext.getColor(R.color.textcolor_ner_item);
        } else {
            color = mContext.getColor(R.color.ner_btn_press_in_night);
        }
        if (!NightModeUtils.Companion.isNightModeCustom()) {
            color = mContext.getColor(R.color.ner_btn_press);
        }
        return color;
    }

    /**
     * Tints the open-URL popup. Under isOriginOs5OrAbove, every action gets the OS5 selector
     * background, and night mode also recolors the labels. Under the older checks only night mode
     * changes anything: it adds the night selector and a translucent night background on
     * menu_root. In day mode on those systems btnBg stays 0 and the backgrounds keep their
     * inflated values.
     */
    public void setWebsiteNerWindowColor(View view) {
        int btnBg = 0;
        if (SystemUtils.isOriginOs5OrAbove()) {
            btnBg = R.color.live_text_ner_btn_select_os5;
            if (NightModeUtils.Companion.isNightModeCustom()) {
                setNightWebsiteNerTextColor(view);
            }
        } else if (SystemUtils.isAboveOriginOs3() || CommonUtils.INSTANCE.isExport()) {
            if (NightModeUtils.Companion.isNightModeCustom()) {
                setNightWebsiteNerTextColor(view);
                btnBg = R.color.live_text_ner_btn_select_in_night_os4;
                int translucenceNightColor =
                    ContextCompat.getColor(mContext, R.color.night_popwindow_bg_color_os4);
                ((WindowView)view.findViewById(R.id.menu_root)).setBackgroundColor(
                    translucenceNightColor);
            }
        }

        // 0 means no background was chosen, so the three buttons keep their own.
        if (btnBg != 0) {
            ((LinearLayoutCompat)view.findViewById(R.id.open_website)).setBackground(
                ContextCompat.getDrawable(mContext, btnBg));
            ((LinearLayoutCompat)view.findViewById(R.id.copy)).setBackground(
                ContextCompat.getDrawable(mContext, btnBg));
            ((LinearLayoutCompat)view.findViewById(R.id.share)).setBackground(
                ContextCompat.getDrawable(mContext, btnBg));
        }
        // The primary open-website button is tinted last, with the theme color or with
        // getPressColor when the lookup returns -1. Because it comes after the shared background
        // above, that background does not overwrite it.
        int index = NightModeUtils.Companion.isNightModeCustom() ? 6 : 12;
        int themeColor = ThemeCustomUtil.INSTANCE.getSystemColor(index);
        if (themeColor != -1) {
            ThemeCustomUtil.INSTANCE.setSystemPrimaryColorDrawable(
                (LinearLayoutCompat)view.findViewById(R.id.open_website), themeColor);
        } else {
            ThemeCustomUtil.INSTANCE.setSystemPrimaryColorDrawable(
                (LinearLayoutCompat)view.findViewById(R.id.open_website), getPressColor());
        }
    }

    /**
     * Same scheme for the single QR button. The night branch below requires isAboveOriginOs3
     * alone, without the export alternative that the link popup accepts.
     */
    public void setQrcodeWindowColor(View view) {
        if (SystemUtils.isOriginOs5OrAbove()) {
            LinearLayoutCompat btn = view.findViewById(R.id.layout_qrcode);
            btn.setBackground(ContextCompat.getDrawable(mContext, R.color.live_text_ner_btn_select_os5));
            if (NightModeUtils.Companion.isNightModeCustom()) {
                ((TextView)view.findViewById(R.id.tv_qrcode)).setTextColor(
                    mContext.getColor(R.color.live_text_ner_window));
            }
        } else if (SystemUtils.isAboveOriginOs3()) {
            if (NightModeUtils.Companion.isNightModeCustom()) {
                ((TextView)view.findViewById(R.id.tv_qrcode)).setTextColor(
                    mContext.getColor(R.color.live_text_ner_window));
                ((LinearLayoutCompat)view.findViewById(R.id.layout_qrcode)).setBackground(
                    ContextCompat.getDrawable(mContext,
                        R.color.live_text_ner_btn_select_in_night_os4));
                int translucenceNightColor =
                    ContextCompat.getColor(mContext, R.color.night_popwindow_bg_color_os4);
                ((WindowView)view.findViewById(R.id.menu_root)).setBackgroundColor(
                    translucenceNightColor);
            }
        }
        // As in the other result popups, the QR button always ends with either the theme color or
        // the press color.
        int index = NightModeUtils.Companion.isNightModeCustom() ? 6 : 12;
        int themeColor = ThemeCustomUtil.INSTANCE.getSystemColor(index);
        if (themeColor != -1) {
            ThemeCustomUtil.INSTANCE.setSystemPrimaryColorDrawable(
                (LinearLayoutCompat)view.findViewById(R.id.layout_qrcode), themeColor);
        } else {
            ThemeCustomUtil.INSTANCE.setSystemPrimaryColorDrawable(
                (LinearLayoutCompat)view.findViewById(R.id.layout_qrcode), getPressColor());
        }
    }

    /**
     * Night text colors for the link popup: action labels use live_text_ner_window and the
     * previewed content uses live_text_title_ner_window. Each id must exist, since the lookups are
     * cast and used directly.
     */
    private void setNightWebsiteNerTextColor(View view) {
        ((TextView)view.findViewById(R.id.tv_open_website))
            .setTextColor(mContext.getColor(R.color.live_text_ner_window));
        ((TextView)view.findViewById(R.id.tv_copy))
            .setTextColor(mContext.getColor(R.color.live_text_ner_window));
        ((TextView)view.findViewById(R.id.tv_share))
            .setTextColor(mContext.getColor(R.color.live_text_ner_window));
        ((TextView)view.findViewById(R.id.tv_content))
            .setTextColor(mContext.getColor(R.color.live_text_title_ner_window));
    }

    /**
     * Applies weight 50 to the QR label when isAboveOriginOs3 is true.
     */
    private void setQrcodeWindowOS4FontWeight(View view) {

        if (SystemUtils.isAboveOriginOs3()) {
            FontWeightUtil.setOS4FontWeight((TextView)view.findViewById(R.id.tv_qrcode),
                50);
        }
    }

    /**
     * Dialer variant. Under isOriginOs5OrAbove the selector goes on all four buttons. The older
     * branch accepts isAboveOriginOs3 only and acts only in night mode. The make-call button then
     * receives the theme or press tint.
     */
    public void setMakeCallNerWindowColor(View view) {
        int btnBg = 0;
        if (SystemUtils.isOriginOs5OrAbove()) {
            btnBg = R.color.live_text_ner_btn_select_os5;
            if (NightModeUtils.Companion.isNightModeCustom()) {
                setNightMakeCallNerTextColor(view);
            }
        } else if (SystemUtils.isAboveOriginOs3()) {
            if (NightModeUtils.Companion.isNightModeCustom()) {
                setNightMakeCallNerTextColor(view);
                btnBg = R.color.live_text_ner_btn_select_in_night_os4;
                int translucenceNightColor =
                    ContextCompat.getColor(mContext, R.color.night_popwindow_bg_color_os4);
                ((WindowView)view.findViewById(R.id.menu_root)).setBackgroundColor(
                    translucenceNightColor);
            }
        }

        if (btnBg != 0) {
            ((LinearLayoutCompat)view.findViewById(R.id.make_call)).setBackground(
                ContextCompat.getDrawable(mContext, btnBg));
            ((LinearLayoutCompat)view.findViewById(R.id.send_msg)).setBackground(
                ContextCompat.getDrawable(mContext, btnBg));
            ((LinearLayoutCompat)view.findViewById(R.id.new_contact)).setBackground(
                ContextCompat.getDrawable(mContext, btnBg));
            ((LinearLayoutCompat)view.findViewById(R.id.copy)).setBackground(
                ContextCompat.getDrawable(mContext, btnBg));
        }
        int index = NightModeUtils.Companion.isNightModeCustom() ? 6 : 12;
        int themeColor = ThemeCustomUtil.INSTANCE.getSystemColor(index);
        if (themeColor != -1) {
            ThemeCustomUtil.INSTANCE.setSystemPrimaryColorDrawable(
                (LinearLayoutCompat)view.findViewById(R.id.make_call), themeColor);
        } else {
            ThemeCustomUtil.INSTANCE.setSystemPrimaryColorDrawable(
                (LinearLayoutCompat)view.findViewById(R.id.make_call), getPressColor());
        }
    }

    /**
     * Night text colors for the dialer: the four action labels use live_text_ner_window and the
     * number preview uses live_text_title_ner_window.
     */
    private void setNightMakeCallNerTextColor(View view) {
        ((TextView)view.findViewById(R.id.tv_make_call))
            .setTextColor(mContext.getColor(R.color.live_text_ner_window));
        ((TextView)view.findViewById(R.id.tv_msg))
            .setTextColor(mContext.getColor(R.color.live_text_ner_window));
        ((TextView)view.findViewById(R.id.tv_create_contact))
            .setTextColor(mContext.getColor(R.color.live_text_ner_window));
        ((TextView)view.findViewById(R.id.tv_copy))
            .setTextColor(mContext.getColor(R.color.live_text_ner_window));
        ((TextView)view.findViewById(R.id.tv_content))
            .setTextColor(mContext.getColor(R.color.live_text_title_ner_window));
    }

    /**
     * Mailbox variant. Like the link popup, its older branch also accepts isExport, and the
     * send-email button receives the final theme or press tint.
     */
    public void setMailBoxNerWindowColor(View view) {
        int btnBg = 0;
        if (SystemUtils.isOriginOs5OrAbove()) {
            btnBg = R.color.live_text_ner_btn_select_os5;
            if (NightModeUtils.Companion.isNightModeCustom()) {
                setNightMailBoxNerTextColor(view);
            }
        } else if (SystemUtils.isAboveOriginOs3() || CommonUtils.INSTANCE.isExport()) {
            if (NightModeUtils.Companion.isNightModeCustom()) {
                setNightMailBoxNerTextColor(view);
                btnBg = R.color.live_text_ner_btn_select_in_night_os4;
                int translucenceNightColor =
                    ContextCompat.getColor(mContext, R.color.night_popwindow_bg_color_os4);
                ((WindowView)view.findViewById(R.id.menu_root)).setBackgroundColor(
                    translucenceNightColor);
            }
        }

        if (btnBg != 0) {
            ((LinearLayoutCompat)view.findViewById(R.id.send_email)).setBackground(
                ContextCompat.getDrawable(mContext, btnBg));
            ((LinearLayoutCompat)view.findViewById(R.id.copy)).setBackground(
                ContextCompat.getDrawable(mContext, btnBg));
            ((LinearLayoutCompat)view.findViewById(R.id.share)).setBackground(
                ContextCompat.getDrawable(mContext, btnBg));
            ((LinearLayoutCompat)view.findViewById(R.id.new_contact)).setBackground(
                ContextCompat.getDrawable(mContext, btnBg));
        }
        int index = NightModeUtils.Companion.isNightModeCustom() ? 6 : 12;
        int themeColor = ThemeCustomUtil.INSTANCE.getSystemColor(index);
        if (themeColor != -1) {
            ThemeCustomUtil.INSTANCE.setSystemPrimaryColorDrawable(
                (LinearLayoutCompat)view.findViewById(R.id.send_email), themeColor);
        } else {
            ThemeCustomUtil.INSTANCE.setSystemPrimaryColorDrawable(
                (LinearLayoutCompat)view.findViewById(R.id.send_email), getPressColor());
        }
    }

    /**
     * Night text colors for the mail popup, covering the four action labels and the address
     * preview.
     */
    private void setNightMailBoxNerTextColor(View view) {
        ((TextView)view.findViewById(R.id.tv_send_email))
            .setTextColor(mContext.getColor(R.color.live_text_ner_window));
        ((TextView)view.findViewById(R.id.tv_copy))
            .setTextColor(mContext.getColor(R.color.live_text_ner_window));
        ((TextView)view.findViewById(R.id.tv_share))
            .setTextColor(mContext.getColor(R.color.live_text_ner_window));
        ((TextView)view.findViewById(R.id.tv_new_contact))
            .setTextColor(mContext.getColor(R.color.live_text_ner_window));
        ((TextView)view.findViewById(R.id.tv_content))
            .setTextColor(mContext.getColor(R.color.live_text_title_ner_window));
    }

    /**
     * Fills and wires a result popup of type FLAG_OPEN_URL, FLAG_DIALER or FLAG_MAIL. It writes
     * dataPreview into tv_content, routes the root and each action button to the same listener,
     * resizes for pads, and picks day or dark icons from isDarkMode. Any other type, such as
     * FLAG_QRCODE, gets only the root listener and the shared pad and divider adjustments at the
     * end. Colors are not set here; setNerWindowColor handles them.
     */
    public void generateLayoutView(int resultType, View view, boolean isDarkMode,
                                   String dataPreview, SelectTextView.PopWindowClick listener) {
        NightModeUtils.Companion.setNightMode(view, 0);
        // Clicks on the popup background reach the listener too, not only clicks on the buttons.
        view.setOnClickListener(listener);
        boolean isPad = ProductUtils.isPadProduct();
        if (resultType == FLAG_OPEN_URL) {
            ((TextView)view.findViewById(R.id.tv_content)).setText(dataPreview);
            ((LinearLayoutCompat)view.findViewById(R.id.open_website)).setOnClickListener(listener);
            ((LinearLayoutCompat)view.findViewById(R.id.copy)).setOnClickListener(listener);
            ((LinearLayoutCompat)view.findViewById(R.id.share)).setOnClickListener(listener);
            // On pads the three icons shrink to 16 dp and the rows to 34 dp. On phones the
            // open-website label gets a 98 dp minimum width instead.
            if (isPad) {
                View imageView = view.findViewById(R.id.iv_open_browser);
                setPadIcon(imageView.getLayoutParams());
                setPadIcon(view.findViewById(R.id.iv_copy).getLayoutParams());
                setPadIcon(view.findViewById(R.id.iv_share).getLayoutParams());
                setItemPadHeight(view.findViewById(R.id.tv_open_website).getLayoutParams());
                setItemPadHeight(view.findViewById(R.id.tv_copy).getLayoutParams());
                setItemPadHeight(view.findViewById(R.id.tv_share).getLayoutParams());

            } else {
                ((TextView)view.findViewById(R.id.tv_open_website)).setMinWidth(
                    DensityUtils.INSTANCE.dip2px(98));
            }
            // Day and dark icon sets are swapped only under isAboveOriginOs3 or isExport;
            // otherwise the layout's own icons remain.
            if (SystemUtils.isAboveOriginOs3() || CommonUtils.INSTANCE.isExport()) {
                ((ImageView)view.findViewById(R.id.iv_open_browser))
                    .setImageResource(!isDarkMode ? R.drawable.ic_open_browser_os4
                                                  : R.drawable.ic_open_browser_night_os4);
                ((ImageView)view.findViewById(R.id.iv_copy))
                    .setImageResource(!isDarkMode ? R.drawable.ic_copy_os4
                                                  : R.drawable.ic_copy_night_os4);
                ((ImageView)view.findViewById(R.id.iv_share))
                    .setImageResource(!isDarkMode ? R.drawable.live_text_ic_share_os4
                                                  : R.drawable.live_text_ic_share_night_os4);
            }
        } else if (resultType == FLAG_DIALER) {
            ((TextView)view.findViewById(R.id.tv_content)).setText(dataPreview);
            ((LinearLayoutCompat)view.findViewById(R.id.make_call)).setOnClickListener(listener);
            ((LinearLayoutCompat)view.findViewById(R.id.send_msg)).setOnClickListener(listener);
            ((LinearLayoutCompat)view.findViewById(R.id.new_contact)).setOnClickListener(listener);
            // Right-aligns the message label only in right-to-left dark mode when the default
            // locale's language code contains "ug".
            if (CommonUtils.INSTANCE.isRtl() && isDarkMode) {
                if (Locale.getDefault().getLanguage().contains("ug")) {
                    ((TextView)view.findViewById(R.id.tv_msg)).setGravity(Gravity.RIGHT);
                }
            }
            ((LinearLayoutCompat)view.findViewById(R.id.copy)).setOnClickListener(listener);
            // On pads the dialer keeps only copy. Call, message and new-contact are hidden, and
            // copy gets a 96 dp minimum width, pad sizes, and a new anchor below the divider.
            if (isPad) {
                ((LinearLayoutCompat)view.findViewById(R.id.make_call)).setVisibility(View.GONE);
                ((LinearLayoutCompat)view.findViewById(R.id.send_msg)).setVisibility(View.GONE);
                ((LinearLayoutCompat)view.findViewById(R.id.new_contact)).setVisibility(View.GONE);
                ((LinearLayoutCompat)view.findViewById(R.id.copy)).setOnClickListener(listener);
                ((TextView)view.findViewById(R.id.tv_copy)).setMinWidth(
                    DensityUtils.INSTANCE.dip2px(96));
                setPadIcon(view.findViewById(R.id.iv_copy).getLayoutParams());
                setItemPadHeight(view.findViewById(R.id.tv_copy).getLayoutParams());

                // Assumes copy sits in a ConstraintLayout. Setting bottomToBottom to -1,
                // ConstraintLayout's UNSET value, drops its bottom constraint, so only the top
                // anchor under the line and the 13 dp top margin position it.
                ConstraintLayout.LayoutParams copyParams = (ConstraintLayout.LayoutParams) ((LinearLayoutCompat)view.findViewById(R.id.copy)).getLayoutParams();
                copyParams.topToBottom = R.id.line;
                copyParams.bottomToBottom = -1;


                ((ViewGroup.MarginLayoutParams) copyParams).topMargin = DensityUtils.INSTANCE.dip2px(13);
            }
            // The icon swap here needs isAboveOriginOs3 alone, whereas the link and mail branches
            // also accept isExport.
            if (SystemUtils.isAboveOriginOs3()) {
                ((ImageView)view.findViewById(R.id.ic_make_call))
                    .setImageResource(
                        !isDarkMode ? R.drawable.ic_make_call_os4 : R.drawable.ic_make_call_night_os4);
                ((ImageView)view.findViewById(R.id.img_send_msg))
                    .setImageResource(
                        !isDarkMode ? R.drawable.ic_send_msg_os : R.drawable.ic_send_msg_night_os);
                ((ImageView)view.findViewById(R.id.iv_add_contact))
                    .setImageResource(!isDarkMode ? R.drawable.ic_add_contacts_os4
                                                  : R.drawable.ic_add_contacts_night_os4);
                ((ImageView)view.findViewById(R.id.iv_copy))
                    .setImageResource(!isDarkMode ? R.drawable.ic_copy_os4
                                                  : R.drawable.ic_copy_night_os4);
            }
        } else if (resultType == FLAG_MAIL) {
            ((TextView)view.findViewById(R.id.tv_content)).setText(dataPreview);
            ((LinearLayoutCompat)view.findViewById(R.id.send_email)).setOnClickListener(listener);
            ((LinearLayoutCompat)view.findViewById(R.id.new_contact)).setOnClickListener(listener);
            ((LinearLayoutCompat)view.findViewById(R.id.copy)).setOnClickListener(listener);
            ((LinearLayoutCompat)view.findViewById(R.id.share)).setOnClickListener(listener);
            // The pad mail popup hides new-contact and keeps send-email, copy and share at pad
            // sizes. Copy's bottom constraint is unset as in the dialer branch, but no new top
            // anchor is set.
            if (isPad) {
                View imageView = view.findViewById(R.id.iv_send_email);
                setPadIcon(imageView.getLayoutParams());
                ((LinearLayoutCompat)view.findViewById(R.id.new_contact)).setVisibility(View.GONE);
                setPadIcon(view.findViewById(R.id.iv_copy).getLayoutParams());
                setPadIcon(view.findViewById(R.id.iv_share).getLayoutParams());
                setItemPadHeight(view.findViewById(R.id.tv_send_email).getLayoutParams());
                setItemPadHeight(view.findViewById(R.id.tv_copy).getLayoutParams());
                setItemPadHeight(view.findViewById(R.id.tv_share).getLayoutParams());
                LinearLayoutCompat copy = view.findViewById(R.id.copy);
                ConstraintLayout.LayoutParams paramsCopy = (ConstraintLayout.LayoutParams) copy.getLayoutParams();
                paramsCopy.bottomToBottom = -1;
                ((TextView)view.findViewById(R.id.tv_copy)).setMinWidth(
                        DensityUtils.INSTANCE.dip2px(96));
            }
            if (SystemUtils.isAboveOriginOs3() || CommonUtils.INSTANCE.isExport()) {
                ((ImageView)view.findViewById(R.id.iv_send_email))
                    .setImageResource(!isDarkMode ? R.drawable.ic_send_email_os4
                                                  : R.drawable.ic_send_email_night_os4);
                ((ImageView)view.findViewById(R.id.iv_copy))
                    .setImageResource(!isDarkMode ? R.drawable.ic_copy_os4
                                                  : R.drawable.ic_copy_night_os4);
                ((ImageView)view.findViewById(R.id.iv_add_contact))
                    .setImageResource(!isDarkMode ? R.drawable.ic_add_contacts_os4
                                                  : R.drawable.ic_add_contacts_night_os4);
                ((ImageView)view.findViewById(R.id.iv_share))
                    .setImageResource(!isDarkMode ? R.drawable.live_text_ic_share_os4
                                                  : R.drawable.live_text_ic_share_night_os4);
            }
        }

        // Shared pad spacing for every result type: 12 dp above the divider and 12 dp top and
        // bottom padding on cl_content. It is followed by requestLayout so that the in-place param
        // changes get laid out.
        if (isPad) {
            ((ViewGroup.MarginLayoutParams)view.findViewById(R.id.line).getLayoutParams()).topMargin =
                DensityUtils.INSTANCE.dip2px(12);
            view.findViewById(R.id.cl_content).setPadding(0,
                DensityUtils.INSTANCE.dip2px(12),0,
                    DensityUtils.INSTANCE.dip2px(12));
            view.findViewById(R.id.cl_content).requestLayout();
        }
        // Under isOriginOs5OrAbove the divider becomes 0.33 dp tall and spans the full width,
        // colored by isDarkMode rather than by the night-mode utility.
        if (SystemUtils.isOriginOs5OrAbove()) {
            View line = view.findViewById(R.id.line);
            ViewGroup.LayoutParams params = line.getLayoutParams();
            // dip2px is called with a float here. The params are edited in place, and the
            // divider's side margins are cleared.
            params.height = DensityUtils.INSTANCE.dip2px(0.33f);
            ((ViewGroup.MarginLayoutParams)params).leftMargin = 0;
            ((ViewGroup.MarginLayoutParams)params).rightMargin = 0;

            if (isDarkMode) {
                line.setBackgroundColor(mContext.getColor(R.color.view_line_bg_os5_night));
            } else {
                line.setBackgroundColor(mContext.getColor(R.color.view_line_bg_os5));
            }
        }
    }

    /*
     * 经典版弹窗样式
     */
    private void setCommonPopwindowStyle() {

        // Common style used for Chinese UI, called from setCommonWindowRadius. mPopView must
        // contain every listed item and the child id, because only the card lookup is
        // null-checked.
        Log.d(TAG, "setCommonPopwindowStyle");
        View copyLayout = mPopView.findViewById(R.id.copy_layout);
        View translateLayout = mPopView.findViewById(R.id.translate_layout);
        View selectLayout = mPopView.findViewById(R.id.select_layout);
        View shareLayout = mPopView.findViewById(R.id.share_layout);
        View lookupLayout = mPopView.findViewById(R.id.lookup_layout);
        View expandSelectLayout = mPopView.findViewById(R.id.expand_select_layout);
        View copyPicLayout = mPopView.findViewById(R.id.copy_pic_layout);
        View savePicLayout = mPopView.findViewById(R.id.save_pic_layout);

        CardView cardView = mPopView.findViewById(R.id.cardview);
        if (cardView != null) {
            // All four elevation setters receive the same 10 dp value, and custom night mode also
            // switches the card to the night popup background.
            float cardElevation = DensityUtils.INSTANCE.dip2px(10);
            cardView.setElevation(cardElevation);
            cardView.setTranslationZ(cardElevation);
            cardView.setCardElevation(cardElevation);
            cardView.setMaxCardElevation(cardElevation);
            if (NightModeUtils.Companion.isNightModeCustom()) {
                cardView.setCardBackgroundColor(
                    mContext.getColor(R.color.night_popwindow_bg_color_os4));
            }
            // The inner row gets 4 dp side padding, and each item below gets 12 dp side margins.
            View inner = cardView.findViewById(R.id.child);
            inner.setPadding(DensityUtils.INSTANCE.dip2px(4), 0, DensityUtils.INSTANCE.dip2px(4), 0);
        }

        // The value is cast to int for each margin. The params are changed in place, with no
        // explicit request for layout.
        float margin = DensityUtils.INSTANCE.dip2px(12);
        ViewGroup.MarginLayoutParams shareParams = (ViewGroup.MarginLayoutParams)shareLayout.getLayoutParams();
        shareParams.leftMargin = (int)margin;
        shareParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams lookupParams = (ViewGroup.MarginLayoutParams)lookupLayout.getLayoutParams();
        lookupParams.leftMargin = (int)margin;
        lookupParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams copyParams = (ViewGroup.MarginLayoutParams)copyLayout.getLayoutParams();
        copyParams.leftMargin = (int)margin;
        copyParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams selectParams = (ViewGroup.MarginLayoutParams)selectLayout.getLayoutParams();
        selectParams.leftMargin = (int)margin;
        selectParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams translateParams = (ViewGroup.MarginLayoutParams)translateLayout.getLayoutParams();
        translateParams.leftMargin = (int)margin;
        translateParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams expandSelectParams =
            (ViewGroup.MarginLayoutParams)expandSelectLayout.getLayoutParams();
        expandSelectParams.leftMargin = (int)margin;
        expandSelectParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams savePicParams = (ViewGroup.MarginLayoutParams)savePicLayout.getLayoutParams();
        savePicParams.leftMargin = (int)margin;
        savePicParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams coypPicParams = (ViewGroup.MarginLayoutParams)copyPicLayout.getLayoutParams();
        coypPicParams.leftMargin = (int)margin;
        coypPicParams.rightMargin = (int)margin;

        // Day mode keeps the inflated colors. The magic-move label is not touched by this style.
        if (NightModeUtils.Companion.isNightModeCustom()) {
            // 只修改文本颜色
            int textColor = mContext.getColor(R.color.night_popwindow_text_color_os4);
            ((TextView)mPopView.findViewById(R.id.share_top_window)).setTextColor(textColor);
            ((TextView)mPopView.findViewById(R.id.lookup_top_window)).setTextColor(textColor);
            ((TextView)mPopView.findViewById(R.id.copy_top_window)).setTextColor(textColor);
            ((TextView)mPopView.findViewById(R.id.select_top_window)).setTextColor(textColor);
            ((TextView)mPopView.findViewById(R.id.translate_top_window)).setTextColor(textColor);
            ((TextView)mPopView.findViewById(R.id.expand_select_top_window)).setTextColor(textColor);
            ((TextView)mPopView.findViewById(R.id.save_pic_window)).setTextColor(textColor);
            ((TextView)mPopView.findViewById(R.id.copy_pic_top_window)).setTextColor(textColor);
        }

        // 中文使用ezs字体
        String fontFamily;
        if (LiveTextConfig.config.isLanguageChinese()) {
            fontFamily = FontWeightUtil.INSTANCE.getFONT_FAMILY_EZS();
        } else {
            fontFamily = FontWeightUtil.INSTANCE.getVIVODOC_500();
        }
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.share_top_window),
            fontFamily);
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.lookup_top_window),
            fontFamily);
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.copy_top_window),
            fontFamily);
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.select_top_window),
            fontFamily);
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.translate_top_window),
            fontFamily);
        FontWeightUtil.setFontWeight(
            (TextView)mPopView.findViewById(R.id.expand_select_top_window), fontFamily);
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.save_pic_window),
            fontFamily);
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.copy_pic_top_window),
            fontFamily);

        // Fixes the row height at 40 dp by editing its params in place.
        LinearLayout linear = mPopView.findViewById(R.id.child);
        ViewGroup.LayoutParams params = linear.getLayoutParams();
        params.height = DensityUtils.INSTANCE.dip2px(40);
    }

    /**
     * Style used for non-Chinese UI. Compared with the common style, it includes magic move but
     * leaves translate and expand-select alone. It also always sets the label colors:
     * popwindow_text_color_exported by day and the night color otherwise.
     */
    private void setExportedCommonPopwindowStyle() {
        Log.d(TAG, "setExportedCommonPopwindowStyle");
        View copyLayout = mPopView.findViewById(R.id.copy_layout);
        View selectLayout = mPopView.findViewById(R.id.select_layout);
        View shareLayout = mPopView.findViewById(R.id.share_layout);
        View lookupLayout = mPopView.findViewById(R.id.lookup_layout);
        View copyPicLayout = mPopView.findViewById(R.id.copy_pic_layout);
        View savePicLayout = mPopView.findViewById(R.id.save_pic_layout);
        View magicMoveLayout = mPopView.findViewById(R.id.magicmove_layout);

        // Same card setup as the common style: 10 dp on all elevation setters, a night background
        // in custom night mode, and 4 dp inner side padding.
        CardView cardView = mPopView.findViewById(R.id.cardview);
        if (cardView != null) {
            float cardElevation = DensityUtils.INSTANCE.dip2px(10);
            cardView.setElevation(cardElevation);
            cardView.setTranslationZ(cardElevation);
            cardView.setCardElevation(cardElevation);
            cardView.setMaxCardElevation(cardElevation);
            if (NightModeUtils.Companion.isNightModeCustom()) {
                cardView.setCardBackgroundColor(
                    mContext.getColor(R.color.night_popwindow_bg_color_os4));
            }
            View inner = cardView.findViewById(R.id.child);
            inner.setPadding(DensityUtils.INSTANCE.dip2px(4), 0, DensityUtils.INSTANCE.dip2px(4), 0);
        }

        float margin = DensityUtils.INSTANCE.dip2px(12);
        ViewGroup.MarginLayoutParams shareParams = (ViewGroup.MarginLayoutParams)shareLayout.getLayoutParams();
        shareParams.leftMargin = (int)margin;
        shareParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams lookupParams = (ViewGroup.MarginLayoutParams)lookupLayout.getLayoutParams();
        lookupParams.leftMargin = (int)margin;
        lookupParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams copyParams = (ViewGroup.MarginLayoutParams)copyLayout.getLayoutParams();
        copyParams.leftMargin = (int)margin;
        copyParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams selectParams = (ViewGroup.MarginLayoutParams)selectLayout.getLayoutParams();
        selectParams.leftMargin = (int)margin;
        selectParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams savePicParams = (ViewGroup.MarginLayoutParams)savePicLayout.getLayoutParams();
        savePicParams.leftMargin = (int)margin;
        savePicParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams coypPicParams = (ViewGroup.MarginLayoutParams)copyPicLayout.getLayoutParams();
        coypPicParams.leftMargin = (int)margin;
        coypPicParams.rightMargin = (int)margin;

        ViewGroup.MarginLayoutParams magicMoveParams = (ViewGroup.MarginLayoutParams)magicMoveLayout.getLayoutParams();
        magicMoveParams.leftMargin = (int)margin;
        magicMoveParams.rightMargin = (int)margin;

        int textColor = mContext.getColor(R.color.popwindow_text_color_exported);
        if (NightModeUtils.Companion.isNightModeCustom()) {
            textColor = mContext.getColor(R.color.night_popwindow_text_color_os4);
        }
        ((TextView)mPopView.findViewById(R.id.share_top_window)).setTextColor(textColor);
        ((TextView)mPopView.findViewById(R.id.lookup_top_window)).setTextColor(textColor);
        ((TextView)mPopView.findViewById(R.id.copy_top_window)).setTextColor(textColor);
        ((TextView)mPopView.findViewById(R.id.select_top_window)).setTextColor(textColor);
        ((TextView)mPopView.findViewById(R.id.save_pic_window)).setTextColor(textColor);
        ((TextView)mPopView.findViewById(R.id.copy_pic_top_window)).setTextColor(textColor);
        ((TextView)mPopView.findViewById(R.id.magicmove_top_window)).setTextColor(textColor);
        // Fonts are applied through setWeight, which covers the same seven labels.
        setWeight();
    }

    /**
     * Public so that callers can reapply the label fonts. It covers exactly the items of the
     * exported style, leaves translate and expand-select untouched, and needs each listed id to be
     * present.
     */
    public void setWeight() {
        // 中文使用ezs字体
        String fontFamily;
        if (LiveTextConfig.config.isLanguageChinese()) {
            fontFamily = FontWeightUtil.INSTANCE.getFONT_FAMILY_EZS();
        } else {
            fontFamily = FontWeightUtil.INSTANCE.getVIVODOC_500();
        }
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.share_top_window),
            fontFamily);
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.lookup_top_window),
            fontFamily);
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.copy_top_window),
            fontFamily);
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.select_top_window),
            fontFamily);
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.save_pic_window),
            fontFamily);
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.copy_pic_top_window),
            fontFamily);
        FontWeightUtil.setFontWeight((TextView)mPopView.findViewById(R.id.magicmove_top_window),
            fontFamily);
    }
}
