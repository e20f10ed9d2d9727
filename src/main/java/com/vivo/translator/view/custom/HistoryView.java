/*
 * Presents a list of translation records with a back button, swipeable rows, pull-up loading and a
 * blank state that is inflated on demand. A host registers a HistoryListener through setIHistory
 * and receives item taps, long presses, drags, back presses and load-more requests. Pages arrive
 * through onDataLoaded, which turns further loading on or off and either fills the adapter or
 * shows the blank state. addHistory, replaceHistory and removeHistory edit the adapter's own list
 * in place and refresh the whole list; removeHistory also deletes from DataManager. Construction
 * casts the Context to an Activity.
 */
package com.vivo.translator.view.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.ViewUtils;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.sideslip.ListAnimatorManager;
import com.torviria.widget.sideslip.SlipRecyclerView;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.TranslateBean;
import com.vivo.widget.hover.HoverEffect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.DataAnalytics;
import app.util.HoverUtils;
import app.util.LogUtil2;
import app.util.NightModeUtil;

import data.store.DataManager;

import app.chat.list.TranslateAdapter;

import app.theme.SymbolsUtils;

public class HistoryView extends ConstraintLayout {

    /**
     * Used only as the tag for error logs.
     */
    private String tag = "HistoryView";
    private ViewStub emptyStub;
    private NestedScrollRefreshLoadMoreLayout refreshLayout;
    private ImageView backButton;
    private SlipRecyclerView recyclerView;
    private TextView titleView;
    private View emptyView;
    private View contentView;
    private TranslateAdapter adapter;
    private ListAnimatorManager sideslipHelper;
    private VBlankView blankView;
    private HistoryListener listener;
    /**
     * Saved by onDataLoaded and passed to deleteTranslateById when the last item is removed.
     */
    private int pageType;
    /**
     * Keeps updateBlankViewMargin from stacking layout listeners; cleared once a listener has
     * applied the margin.
     */
    private boolean marginListenerPending;


    public HistoryView(Context context) {
        this(context, null);
    }

    public HistoryView(Context context,
                       AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryView(Context context,
                       AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_history_view, this);
        emptyStub = view.findViewById(R.id.empty_stub);
        refreshLayout = view.findViewById(R.id.empty_global_refresh_layout);
        backButton = view.findViewById(R.id.back_btn);
        recyclerView = view.findViewById(R.id.expert_rlv);
        titleView = view.findViewById(R.id.history_title);
        // Throws ClassCastException unless the view is built with an Activity context. The content
        // root is kept only for the blank-view margin calculation.
        contentView = ((Activity)getContext()).findViewById(android.R.id.content);

        SymbolsUtils.fitSymbolByType(backButton, 1048668, SymbolType.VTOOLBAR_EMPHASIZE_ICON, view.getContext().getColor(R.color.primary), R.drawable.back_history);
        ViewUtils.setIconPressEffect(backButton);
        backButton.setOnClickListener(this::onBackClicked);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        sideslipHelper = new ListAnimatorManager(getContext());
        recyclerView.setListAnimatorManager(sideslipHelper);
        this.adapter = new TranslateAdapter(getContext(), sideslipHelper);
        recyclerView.setAdapter(adapter);
        sideslipHelper.setSlipEnabled(true);
        sideslipHelper.setSlipStateListener(this::onSlipStateChanged);

        // A tap goes to onItemClick and a drag to onItemDelete. A long press goes to onItemSwipe
        // only while the adapter's clickable flag is set.
        adapter.setListener(new TranslateAdapter.Listener() {
            @Override
            public void onItemClick(View view, TranslateBean bean) {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }

            @Override
            public void onItemLongClick(View view, TranslateBean bean, float[] pos) {
                if (adapter.clickable) {
                    if (null != listener) {
                        listener.onItemSwipe(view, bean, pos);
                    }
                }
            }

            @Override
            public void onItemDrag(View view, TranslateBean bean) {
                if (listener != null) {
                    listener.onItemDelete(view, bean);
                }
            }
        });
        // Loading starts enabled; onDataLoaded turns it off once a short page arrives.
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setOnLoadMoreListener(this::onRefreshRequested);
    }

    private void onBackClicked(View view) {
        if (null != listener) {
            listener.onBackClick();
        }
    }

    /**
     * Out-of-range positions, including -1 from a failed indexOf, do nothing. Otherwise the item
     * is removed from the list and from DataManager through removeHistory.
     */
    private void openItemAt(int position) {
        if (position >= 0 && position < adapter.getItems().size()) {
            removeHistory(adapter.getItems().get(position));
        }
    }

    /**
     * Every slip state change resets the gesture handler first. The row is then found again by
     * equality after the delay, so it is still the right record if the list shifted in the
     * meantime.
     */
    private void onSlipStateChanged(int state, int position) {
        if (adapter != null && adapter.getItems() != null) {
            refreshSlipState();
            // The item at position is captured now and looked up again 300 ms later.
            TranslateBean bean = position >= 0 && position < adapter.getItems().size()
                    ? adapter.getItems().get(position) : null;
            if (bean != null) {
                // If the bean was removed during the delay, indexOf gives -1 and openItemAt
                // ignores it.
                recyclerView.postDelayed(() -> openItemAt(adapter.getItems().indexOf(bean)), 300);
            }
        }
    }

    private void onRefreshRequested() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * The data value must be a List of TranslateBean, since it is cast without a check.
     */
    public <T> void onDataLoaded(int pageType, int options, T data) {
        // A batch of at least 50 items calls K with 0 and R(true). A shorter or null batch calls K with 1 and
        // R(false), reversing the R(true) from initViews.
        if (data != null && ((List)data).size() >= 50) {
            refreshLayout.setLoadingMore(false, 0);
            refreshLayout.setLoadMoreEnable(true);
        } else {
            refreshLayout.setLoadingMore(false, 1);
            refreshLayout.setLoadMoreEnable(false);
        }
        // Saved even for empty pages, so a later deletion of the last item uses the most recent
        // page type.
        this.pageType = pageType;
        if (data != null && ((List<?>)data).size() > 0) {
            Map<String, String> map = new HashMap<>();
            map.put("source", "1");
            DataAnalytics.getInstance().onTrace("005|001|01|086", map);
            // Only non-empty batches are traced and handed to the adapter along with options.
            adapter.setItems(options, (List<TranslateBean>)data);
            setContentVisible(true);
        } else if (options > 1) {
            return;
        } else {
            setContentVisible(false);
        }
    }


    /**
     * Any exception from the handler, including one from a missing handler, is logged and
     * swallowed.
     */
    public void refreshSlipState() {
        try {
            sideslipHelper.getSlipGestureHandler().reset();
        } catch (Exception e) {
            LogUtil2.logError(tag, "refreshSlipRecyclerViewState error:" + e.getMessage());
        }
    }

    /**
     * Returns the number of items loaded so far, or 0 for an empty list.
     */
    public int getCurrentOffset() {
        if (adapter != null && !adapter.getItems().isEmpty()) {
            return adapter.getItems().size();
        }
        return 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setContentVisible(boolean needShow) {
        if (needShow) {
            backButton.setVisibility(View.VISIBLE);
            if (blankView != null) {
                blankView.setVisibility(View.GONE);
            }
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            // A ViewStub can be inflated only once, so the null check keeps later calls from
            // inflating it again.
            if (blankView == null) {
                emptyView = emptyStub.inflate();
                blankView = emptyView.findViewById(R.id.v_blank_view);
                NightModeUtil.forbidViewNightMode(blankView, View.SCROLLBARS_INSIDE_OVERLAY);
                // Called here because the margin listener is registered only once blankView
                // exists.
                updateBlankViewMargin();
            }

            if (blankView != null) {
                blankView.setVisibility(View.VISIBLE);
                List<String> list = new ArrayList<>();
                list.add("highlight_path");
                blankView.setSvgPaths(list);
                blankView.show();
            }
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The height is written straight into the existing layout params and takes effect at the
     * layout's next layout pass.
     */
    public void setLayoutHeight(int height) {
        if (null != refreshLayout) {
            refreshLayout.getLayoutParams().height = height;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void replaceHistory(TranslateBean translateBean, TranslateBean isMixtTbean) {
        List<TranslateBean> array = adapter.getItems();
        if (translateBean != null && !array.isEmpty() && array.size() > 0) {
            int indexof = -1;
            int size = array.size();
            for (int index = 0; index < size; index++) {
                TranslateBean bean = array.get(index);
                if (translateBean.getMode() == bean.getMode() && translateBean.getOriginText().equals(bean.getOriginText())
                        && translateBean.getToLanCode().equals(bean.getToLanCode())) {
                        indexof = index;
                    }
            }
            if (indexof >= 0 && indexof < array.size()) {
                array.remove(indexof);
            }

        }
        // Inserted even when nothing matched or translateBean is null, so the list then grows by
        // one.
        array.add(0, isMixtTbean);
        adapter.notifyDataSetChanged();
        setContentVisible(true);
        refreshSlipState();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeHistory(TranslateBean bean) {
        try {
            if (adapter != null && adapter.getItems() != null) {
                List<TranslateBean> array = adapter.getItems();
                int indexof = array.indexOf(bean);
                if (indexof >= 0 && indexof < array.size()) {
                    if (array.size() == 1) {
                        setContentVisible(false);
                        DataManager.getInstance().deleteTranslateById(pageType);
                    } else {
                        array.remove(indexof);
                        adapter.notifyDataSetChanged();
                        DataManager.getInstance().deleteTranslate(bean);
                    }
                }
            }
        } catch (Exception exception) {
            LogUtil2.logError(tag, exception.getMessage());
        }

    }


    /**
     * Returns the refresh layout that wraps the list.
     */
    public View getNsvLayout() {
        return refreshLayout;
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateBlankViewMargin();
    }

    /**
     * This adds a global-layout listener that stays registered until the blank view is laid out
     * while visible, then removes itself. A call while one is pending adds no other listener. The margin is half the
     * space below the title's window top, with a minimum of 50. For example, content 2000, title
     * at 300 and blank 800 give 450. It is 0 if contentView is missing or detached.
     */
    private void updateBlankViewMargin() {
        try {
            if (blankView != null && !marginListenerPending) {
                marginListenerPending = true;
                blankView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (blankView.getVisibility() == View.VISIBLE) {
                            int aboutHeight = blankView.getHeight();
                            ViewGroup.LayoutParams aboutLy = blankView.getLayoutParams();
                            int[] titleHeight = new int[2];
                            titleView.getLocationInWindow(titleHeight);
                            int margin = 0;
                            int beyondH = titleHeight[1];
                            if (contentView != null && contentView.getParent() != null) {
                                // Uses integer division. For example, content 1000, title at 300
                                // and blank 800 give -50, which is raised to 50.
                                margin = Math.max((contentView.getHeight() - beyondH - aboutHeight) / 2, 50);
                            }
                            if (aboutLy instanceof MarginLayoutParams) {
                                MarginLayoutParams newVAbout = (MarginLayoutParams) aboutLy;
                                newVAbout.topMargin = margin;
                                newVAbout.bottomMargin = margin;
                                blankView.setLayoutParams(newVAbout);
                            }
                            // Removed in the same callback, so the layout requested by
                            // setLayoutParams does not run it again; clearing the flag then lets a
                            // later call add a new listener.
                            blankView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            marginListenerPending = false;
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil2.logError(tag, e.getMessage());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addHistory(TranslateBean history) {
        adapter.getItems().add(0, history);
        adapter.notifyDataSetChanged();
        setContentVisible(true);
        refreshSlipState();
    }

    /**
     * Adds the default hover effect to the back button only.
     */
    public void setHoverEffect(HoverEffect hoverEffect) {
        HoverUtils.addDefaultHoverTarget(hoverEffect, backButton);
    }

    public void setIHistory(HistoryListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host; every callback is a no-op until a listener is set.
     */
    public interface HistoryListener {
        void onItemClick(TranslateBean item);

        void onItemSwipe(View view, TranslateBean item, float[] pos);

        void onItemDelete(View view, TranslateBean item);

        void onBackClick();

        void onRefresh();
    }
}
