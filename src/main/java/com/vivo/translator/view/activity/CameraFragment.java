/*
 * Manages the two language labels in this fragment's layout, a swap button, and a popup language
 * picker that is added directly onto the window's decor view. Each pair chosen by swap or picker
 * is written to preferences under left_language and right_language and then posted on RxBus as a
 * LanguageChangedEvent. While inMenuTab is set, the labels are pinned to English→Chinese and both
 * controls open a tip dialog instead. A pressed button is dimmed to 0.3 alpha and restored 300 ms
 * later by a handler that holds only a weak reference to the fragment.
 */
package com.vivo.translator.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.camerascan.engine.rx.RxBus;
import com.vivo.camerascan.event.LanguageChangedEvent;
import com.vivo.camerascan.report.ReportManager;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.utils.CommonUtils;
import com.vivo.translator.utils.PreferenceUtils;
import com.vivo.translator.view.custom.LanguagePopupMenu;
import com.vivo.translator.view.custom.TipDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment for Camera view
 */
public class CameraFragment extends Fragment implements View.OnClickListener {
    /**
     * Message code for the alpha-restore message. The handler acts only on messages whose what
     * equals this value, and the same value is also passed to CommonUtils.forbidNightMode.
     */
    private final int initialState = 0;
    private ImageView backButton;
    private ImageView changeButton;
    private View cameraTitleView;
    private TextView originalLanguageView;
    private TextView destinationLanguageView;
    private TipDialog tipDialog;
    /**
     * Button dimmed by the latest press, which restorePendingViewAlpha resets. Only one view is
     * tracked, so a second press within 300 ms replaces the first, and both pending messages then
     * restore only the later view.
     */
    private View pendingView;
    /**
     * Report value set on each picker selection: "1" when the new source is the auto entry, "0"
     * otherwise.
     */
    private String status;

    /**
     * The weak reference lets a delayed message outlive the fragment without keeping it reachable.
     */
    private Handler handler = new FragmentHandler(new WeakReference<>(CameraFragment.this));

    /**
     * Shared listener attached to each exit animation of the language popup.
     */
    Animation.AnimationListener exitAnimationListener = new ExitAnimationListener(this);

    // Restores the alpha of the pressed button after a delay
    private static class FragmentHandler extends Handler {
        private WeakReference<CameraFragment> fragmentRef = null;

        private FragmentHandler(WeakReference<CameraFragment> mFragmentRef) {
            fragmentRef = mFragmentRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // Either the reference or its referent can be null once the fragment has been
            // collected, and the message is then dropped.
            CameraFragment fragment = null;
            if (fragmentRef != null) {
                fragment = fragmentRef.get();
            }
            if (fragment == null) {
                return;
            }
            fragment.restorePendingViewAlpha(msg);
        }
    }
    /**
     * Exchanges source and target, then persists and posts the swapped pair. Does nothing when the
     * source is the auto entry, because the swap would put auto in the target slot;
     * English→Chinese becomes Chinese→English, while auto→English stays as it is.
     */
    private void swapLanguages() {
        String left = originalLanguageView.getText().toString();
        String right = destinationLanguageView.getText().toString();
        if (y().getResources().getString(R.string.translate_text_auto).equals(
                originalLanguageView.getText().toString())) {
            return;
        }
        originalLanguageView.setText(right);
        destinationLanguageView.setText(left);
        // Order is labels first, then preferences, then the bus event carrying (new source, new
        // target).
        PreferenceUtils.put(TranslateApplication.getInstance(), "left_language",
                right);
        PreferenceUtils.put(TranslateApplication.getInstance(), "right_language",
                left);
        RxBus.getInstance().post(new LanguageChangedEvent(right,left));
    }

    /**
     * Reloads the pair from preferences, defaulting to Chinese→English when nothing is stored, and
     * greys out the swap icon when the source is auto. Skipped in menu-tab mode so the pinned pair
     * is not overwritten.
     */
    private void restoreLanguages() {
        if (!inMenuTab) {
            String left = (String) PreferenceUtils.get(TranslateApplication.getInstance(),
                    "left_language", TranslateApplication.getInstance().getString(R.string.translate_text_chinese));
            String right = (String) PreferenceUtils.get(TranslateApplication.getInstance(),
                    "right_language", TranslateApplication.getInstance().getString(R.string.translate_text_english));
            if (y().getResources().getString(R.string.translate_text_auto).equals(left)) {
                changeButton.setImageResource(R.drawable.exchange_lan_white_disable);
            } else {
                changeButton.setImageResource(R.drawable.ic_exchange_lan_white);
            }
            originalLanguageView.setText(left);
            destinationLanguageView.setText(right);
        }
    }

    /**
     * Set only by setInMenuTab and false until then, so the first layout shows the stored pair.
     */
    private boolean inMenuTab;
    /**
     * The dialog is built once on first use and reused on later taps.
     */
    private void showTipDialog(){
        if(tipDialog == null){
            tipDialog = new TipDialog(y(), "6");
        }
        tipDialog.show();
    }

    private LanguagePopupMenu languageMenu;
    Animation exitAnimation;
    LinearLayout contextMenuContent;
    View contextMenuView;
    ViewGroup decorView;
    /**
     * Builds a new popup on each call from the two language arrays and the current pair, adds it
     * to the decor view, and plays the enter animation on its content. The fields above keep the
     * popup's views and exit animation so the dismiss and exit listeners can reach them.
     */
    private void showLanguageMenu() {
        String [] left = Q().getStringArray(R.array.pic_translate_left_language_arr);
        String [] right = Q().getStringArray(R.array.pic_translate_right_language_arr);

        String originalLanguage =  originalLanguageView.getText().toString();
        String destinationLanguage = destinationLanguageView.getText().toString();
        languageMenu = new LanguagePopupMenu(left , right);
        contextMenuView = languageMenu.createMenuView(y(),originalLanguage,destinationLanguage);

        decorView = (ViewGroup)y().getWindow().getDecorView();
        decorView.addView(contextMenuView);

        Animation enterAnimation = AnimationUtils.
                loadAnimation(y(), R.anim.popup_one_enter);
        contextMenuContent = contextMenuView.findViewById(R.id.contextmenu_content);
        contextMenuContent.startAnimation(enterAnimation);

        languageMenu.setOnDismissListener(new MenuDismissListener(this));

        // The exit animation runs on every selection. Labels, preferences, bus and report are
        // updated only when both names are non-empty; an empty name leaves the current pair
        // untouched.
        languageMenu.setOnLanguageSelectedListener((newLeft, newRight, status1) -> {
            exitAnimation = AnimationUtils.
                    loadAnimation(y(), R.anim.popup_one_exit);
            contextMenuContent.startAnimation(exitAnimation);
            exitAnimation.setAnimationListener(exitAnimationListener);

            if (!TextUtils.isEmpty(newLeft) && !TextUtils.isEmpty(newRight)) {
                originalLanguageView.setText(newLeft);
                destinationLanguageView.setText(newRight);
                PreferenceUtils.put(TranslateApplication.getInstance(), "left_language",
                        newLeft);
                PreferenceUtils.put(TranslateApplication.getInstance(), "right_language",
                        newRight);
                // An auto source disables the swap icon, matching the early return in
                // swapLanguages, and sets report status "1".
                if (y().getResources().getString(R.string.translate_text_auto).equals(newLeft)) {
                    changeButton.setImageResource(R.drawable.exchange_lan_white_disable);
                    status = "1";
                } else {
                    changeButton.setImageResource(R.drawable.ic_exchange_lan_white);
                    status = "0";
                }
                RxBus.getInstance().post(new LanguageChangedEvent(newLeft,newRight));

                Map<String, String> mmap = new HashMap<>();
                mmap.put("status", status);
                mmap.put("source", "1");
                ReportManager.getInstance(y()).reportEvent("014|001|01|086",mmap);
            }
        });
    }

    /**
     * Persists the flag, then either pins English→Chinese with the swap icon enabled, without
     * writing that pair to preferences, or reloads the stored pair. It writes into views, so
     * onCreateView must already have run.
     */
    public void setInMenuTab(boolean ifInMenuTab) {
        PreferenceUtils.put(TranslateApplication.getInstance(), "in_menu_tab", ifInMenuTab);
        inMenuTab = ifInMenuTab;
        if (ifInMenuTab) {
            originalLanguageView.setText(TranslateApplication.getInstance()
                    .getString(R.string.translate_text_english));
            destinationLanguageView.setText(TranslateApplication.getInstance()
                    .getString(R.string.translate_text_chinese));
            changeButton.setImageResource(R.drawable.ic_exchange_lan_white);
        } else {
            restoreLanguages();
        }
    }

    /**
     * Reloads the stored pair each time this callback runs, so the labels match whatever
     * preferences hold at that point.
     */
    @Override
    public void na() {
        super.na();
        restoreLanguages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back dims itself and finishes the host; the restore is still scheduled in case
                // the view remains visible.
                v.setAlpha(0.3F);
                y().finish();
                pendingView = v;
                handler.sendEmptyMessageDelayed(initialState, 300);
                break;
            case R.id.camera_title:
                if (inMenuTab) {
                    showTipDialog();
                } else {
                    showLanguageMenu();
                }
                break;
            case R.id.change_btn:
                if (inMenuTab) {
                    showTipDialog();
                } else {
                    // Dims the button and swaps at once; the alpha comes back after 300 ms.
                    v.setAlpha(0.3F);
                    pendingView = v;
                    swapLanguages();
                    handler.sendEmptyMessageDelayed(initialState, 300);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Views are looked up before restoreLanguages, which writes into them. Listeners are
        // attached afterwards, so clicks can only arrive once the pair is shown.
        View view = inflater.inflate(R.layout.fragment_main, container,
                false);
        backButton = view.findViewById(R.id.back);
        changeButton = view.findViewById(R.id.change_btn);
        cameraTitleView = view.findViewById(R.id.camera_title);
        originalLanguageView = view.findViewById(R.id.original_language_view);
        destinationLanguageView = view.findViewById(R.id.destination_language_view);
        restoreLanguages();
        backButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        cameraTitleView.setOnClickListener(this);
        CommonUtils.forbidNightMode(backButton, initialState);
        return view;
    }

    /**
     * Ignores other message codes. pendingView is null if no button has been pressed yet.
     */
    private void restorePendingViewAlpha(Message msg) {
        if (msg.what == initialState) {
            if (pendingView != null) {
                pendingView.setAlpha(1.0F);
            }
        }
    }
}
