/*
 * Lays out a horizontal toolbar of MenuItem views and an optional overflow popup. Items are added
 * with addMenuItem but appear only after rebuildMenu. rebuildMenu sorts them by order, and when
 * there are more than maxItems it moves the items whose order is at least maxItems-1 into a
 * ListPopupWindow behind a "more" button. The mode picks an icon-only, title-below or title-right
 * layout for each bar item. Clicks reach OnMenuItemClickListener as an item's order. Elevation and
 * shadow colour are chosen once, from a secure navigation-gesture setting.
 */
package com.vivo.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LinearMenuView extends LinearLayout {
    private final String tag = "LinearMenuView";
    private final boolean popupEnabled = false;
    private ListPopupWindow popupWindow;
    private MenuAdapter popupAdapter;
    /**
     * With the default of 7 and more than 7 items, 6 items stay on the bar and the seventh slot
     * holds the more button.
     */
    private int maxItems = 7;//default as 7.
    protected Context context = null;
    private int popupWidth;
    private int popupMinWidth;
    private int popupMaxWidth;
    private List<MenuItem> menuItems = new ArrayList<>();
    private List<MenuItem> inlineItems = new ArrayList<>();
    private List<MenuItem> popupItems = new ArrayList<>();
    private OnMenuItemClickListener clickListener;
    private int iconOnlyLayoutRes = 0;
    private int titleBottomLayoutRes = 0;
    private int titleRightLayoutRes = 0;
    private int popupTextAppearance;
    private String moreTitle = null;
    private Drawable moreIcon;
    private int itemSpace = 0;
    private int paddingStart = 0;
    private int paddingEnd = 0;
    private int popupVerticalOffset;
    private int popupHorizontalOffset;
    private boolean hasPopup = false;
    private int popupAnimStyle = 0;
    private boolean showPopItemIcon = true;
    private boolean isCompact = false;
    /**
     * 1 is icon only, 2 is a title below the icon and 3 is a title to the right; setMode rejects
     * anything else.
     */
    private int mode = 1;
    private int cornerRadius = 0;
    /**
     * The selected state a bar item is given after a click; false means clicks leave every item
     * unselected.
     */
    private boolean selectedState = false;

    public LinearMenuView(Context context) {
        this(context, null);
    }

    /**
     * Uses the four-argument LinearLayout constructor so the default widget style applies. Each
     * attribute missing from the XML falls back to a dimension, layout or style resource.
     */
    public LinearMenuView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, R.style.Widget_LinearMenuView);
        this.context = context;

        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.LinearMenuView, 0, R.style.Widget_LinearMenuView);
        iconOnlyLayoutRes = a.getResourceId(R.styleable.LinearMenuView_icon_only_itemLayout, R.layout.linearmenuview_icon_only_item);
        titleBottomLayoutRes = a.getResourceId(R.styleable.LinearMenuView_title_buttom_itemLayout, R.layout.linearmenuview_title_buttom_item);
        titleRightLayoutRes = a.getResourceId(R.styleable.LinearMenuView_title_right_itemLayout, R.layout.linearmenuview_title_right_item);
        itemSpace = (int) a.getDimension(R.styleable.LinearMenuView_itemSpace, getResources().getDimension(R.dimen.linearmenuview_item_space));
        paddingStart = (int) a.getDimension(R.styleable.LinearMenuView_paddingStart, getResources().getDimension(R.dimen.linearmenuview_padding_start));
        paddingEnd = (int) a.getDimension(R.styleable.LinearMenuView_paddingEnd, getResources().getDimension(R.dimen.linearmenuview_padding_end));
        moreIcon = a.getDrawable(R.styleable.LinearMenuView_iconmore);
        popupMaxWidth = (int) a.getDimension(R.styleable.LinearMenuView_pop_maxPopWidth, getResources().getDimension(R.dimen.linearmenuview_pop_item_maxWidth));
        popupMinWidth = (int) a.getDimension(R.styleable.LinearMenuView_pop_minPopWidth, getResources().getDimension(R.dimen.linearmenuview_pop_item_minWidth));
        popupVerticalOffset = (int) a.getDimension(R.styleable.LinearMenuView_pop_verticalOffset, getResources().getDimension(R.dimen.linearmenuview_pop_verticalOffset));
        popupHorizontalOffset = (int) a.getDimension(R.styleable.LinearMenuView_pop_horizontalOffset, getResources().getDimension(R.dimen.linearmenuview_pop_horizontalOffset));
        popupTextAppearance = a.getResourceId(R.styleable.LinearMenuView_pop_itemTextAppearance, R.style.LinearMenuView_Pop_Title);
        cornerRadius = (int) a.getDimension(R.styleable.LinearMenuView_cornerRadius, getResources().getDimension(R.dimen.linearmenuview_corner_radius));
        selectedState = a.getBoolean(R.styleable.LinearMenuView_canSelect, selectedState);
        // The TypedArray is recycled only after every attribute has been read.
        a.recycle();

        this.setOrientation(LinearLayout.HORIZONTAL);
        // Baseline alignment is off so items of mixed layouts line up by gravity rather than by
        // text baseline.
        this.setBaselineAligned(false);
        updateElevation();
    }

    /**
     * Only stores the mode; existing views keep their layout until rebuildMenu runs again.
     */
    public void setMode(int mode) {
        if(mode < 1 || mode > 3){
            Log.e(tag, "set invalid mode!");
            return;
        }
        this.mode = mode;
    }

    public void setShowPopItemIcon(boolean vaule) {
        this.showPopItemIcon = vaule;
    }

    public ListPopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Rebuilds immediately, so the inline/popup split follows the new limit.
     */
    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
        rebuildMenu();
    }

    public int getMaxItemCount() {
        return maxItems;
    }

    public void setItemSpace(int space) {
        this.itemSpace = space;
        this.requestLayout();
    }

    /**
     * Returns the live list; changes to it show up on the next rebuildMenu.
     */
    public List<MenuItem> getListMenu() {
        return menuItems;
    }

    /**
     * Duplicates, judged by equals, are ignored; the bar is not rebuilt, so rebuildMenu must be
     * called afterwards.
     */
    public LinearMenuView addMenuItem(MenuItem item) {
        if (menuItems.contains(item)) {
            return this;
        }
        menuItems.add(item);
        return this;
    }

    //按照order的顺序重构菜单
    public void rebuildMenu() {
        //根据order顺序排序
        Collections.sort(menuItems, new Comparator(){
            public int compare(Object o1, Object o2) {
                return compareItems((MenuItem)o1, (MenuItem)o2);
            }

            public int compareItems(MenuItem item1, MenuItem item2){
                return item1.getOrder() - item2.getOrder();
            }
        });

        inlineItems.clear();
        popupItems.clear();
        removeAllViews();

        // The popup exists only when the item count is strictly greater than maxItems; exactly
        // maxItems items all stay inline.
        if (menuItems.size() > maxItems) {
            hasPopup = true;
        } else {
            hasPopup = false;
        }
        for (MenuItem item : menuItems) {
            if (hasPopup) {
                // The split goes by order value, not list position. With maxItems 7 and orders
                // 0–8, orders 0–5 go inline and 6–8 go to the popup, while order 6's bar slot is
                // taken by the more button.
                if(item.getOrder() >= maxItems -1) {
                    popupItems.add(item);
                } else {
                    inlineItems.add(item);
                }
            } else {
                inlineItems.add(item);
            }
        }
        //inline items
        for (MenuItem menuItem : inlineItems) {
            // Each inline item gets its bar view here, with its order used as the child index.
            addPopupItem(menuItem);
        }

        if (hasPopup) {
            addMoreButton();
        }
        if (hasPopup) {
            // One scratch row is measured unconstrained per popup item. popupWidth keeps the widest
            // item's width, capped at popupMaxWidth.
            LinearLayout item = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.linearmenuview_pop_menu_item_mid, null);
            TextView title = item.findViewById(R.id.popMenuTitle);
            ImageView icon = item.findViewById(R.id.popMenuIcon);
            popupWidth = 0;
            for (MenuItem menuItem : popupItems) {
                title.setText(menuItem.getTitle());
                icon.setImageDrawable(menuItem.getIcon());
                item.measure(0, 0);//自适应
                popupWidth = Math.max(popupWidth, popupMaxWidth > item.getMeasuredWidth() ? item.getMeasuredWidth() : popupMaxWidth);
            }
            //限制最小宽度
            popupWidth = popupWidth < popupMinWidth ? popupMinWidth : popupWidth;
            // Kept final so the item-click listener dismisses this particular window.
            final ListPopupWindow window = new ListPopupWindow(context);
            popupWindow = window;
            popupAdapter = new MenuAdapter(popupItems, context);
            popupWindow.setAdapter(popupAdapter);
            popupWindow.setWidth(popupWidth);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHorizontalOffset(popupHorizontalOffset);
            popupWindow.setVerticalOffset(popupVerticalOffset);
            if (popupAnimStyle != 0) {
                popupWindow.setAnimationStyle(popupAnimStyle);
            }
            popupWindow.setModal(true);
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (clickListener != null) {
                        // Maps the popup row back to an index. With maxItems 7, row 0 reports 6
                        // and row 2 reports 8, which equals the item's order only when popup
                        // orders run contiguously from maxItems-1.
                        clickListener.onMenuItemSelected(maxItems -1 + position);
                    }
                    window.dismiss();
                }
            });
        } else {
            // Cleared so a more-button handler left from an earlier build finds no window and does
            // nothing.
            popupWindow = null;
        }
    }

    //弹出更多菜单的按钮
    private void addMoreButton() {
        // The more button takes order maxItems-1, so it becomes the last bar child right after the
        // inline items.
        MenuItem item = new MenuItem(moreIcon, moreTitle, maxItems -1);
        addItemView(item, true);
    }

    //添加直接显示在菜单栏上的菜单项
    private void addPopupItem(MenuItem item) {
        addItemView(item, false);
    }

    /**
     * The item's order is used as its child index, as the test for the first-item margin and as
     * the index reported on click.
     */
    public void addItemView(MenuItem item, final boolean hasPopup) {
        final int index = item.getOrder();
        LayoutInflater inflater = LayoutInflater.from(context);
        View container;
        LinearLayout.LayoutParams layoutParams;
        View ref;
        if (mode == 1) {
            ImageButton imageButton = (ImageButton) inflater.inflate(iconOnlyLayoutRes, null);
            container = imageButton;
            imageButton.setImageDrawable(item.getIcon());
            imageButton.setContentDescription(item.getTitle());
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // Only the item with order 0 gets no leading space, even when other items have been
            // moved to the popup.
            if (index != 0) {//非第一项增加间距
                layoutParams.setMarginStart(itemSpace);
            }
            item.bindViews(null, imageButton, null);
            ref = container;
        } else if(mode == 2 || mode == 3) {
            // In modes 2 and 3 each item gets zero width and weight 1, so the bar's width is split
            // equally among all children.
            LinearLayout ll=null;
            if(mode == 2) {//bottom mode
                ll = (LinearLayout) inflater.inflate(titleBottomLayoutRes, null);
                container = ll;
            } else {
                ll = (LinearLayout) inflater.inflate(titleRightLayoutRes, null);
                container = ll;
            }

            ImageButton ib = ll.findViewById(R.id.icon);
            ref = ib;
            ib.setImageDrawable(item.getIcon());
            TextView tv = ll.findViewById(R.id.title);
            // The title is made visible only for a non-null title; otherwise the layout's own
            // visibility is kept.
            if (item.getTitle()!=null) {
                tv.setVisibility(View.VISIBLE);
            }
            tv.setText(item.getTitle());
            layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;
            item.bindViews(ll, ib, tv);
        } else {
            // An unknown mode adds no view for this item.
            return;
        }

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Both branches report the item's order; afterwards every child is deselected
                    // and this one is set to selectedState.
                    if(LinearMenuView.this.hasPopup && index != maxItems - 1) {
                        clickListener.onMenuItemSelected(index);
                    } else {
                        clickListener.onMenuItemSelected(index);
                    }
                    clearSelection();
                    container.setSelected(selectedState);
                }
            }
        });
        // For the more button this replaces the listener set above, so tapping it only opens the
        // popup and never calls clickListener.
        if (hasPopup) {
            final View finalRef = ref;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow!=null) {
                        // In mode 1 the popup anchors to the button itself; in modes 2 and 3 it
                        // anchors to the inner icon.
                        popupWindow.setAnchorView(finalRef);
                        popupWindow.show();
                    }
                }
            });
        }
        // The index must not exceed the current child count, or addView throws. For example,
        // orders 0, 1, 3 fail on the third item because only two children exist at that point.
        this.addView(container, index, layoutParams);
    }

    private void clearSelection() {
        for(int i=0;i<this.getChildCount();i++) {
            View child = this.getChildAt(i);
            child.setSelected(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reapplied on every measure, so the configured start and end padding overrides any other
        // start and end padding.
        setPaddingRelative(paddingStart, getPaddingTop(), paddingEnd, getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public LinearMenuView setClickListener(OnMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemSelected(int index);
    }

    public void setSeletedState(boolean seletedState) {
        this.selectedState = seletedState;
    }

    /**
     * Supplies the popup rows, using a different row layout for the first, middle, last or only
     * item so each position can be styled apart.
     */
    class MenuAdapter extends BaseAdapter {
        private final int viewTypeFirst = 0;
        private final int viewTypeMiddle = 1;
        private final int viewTypeEnd = 2;
        private final int viewTypePadding = 3;
        private List<MenuItem> items;
        private Context context;
        public MenuAdapter(List<MenuItem> items, Context context) {
            this.items = items;
            this.context = context;
        }
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // With three items the rows are first, middle and end; a single item uses the padding
            // layout instead of first.
            if (position == 0) {
                if (getCount() == 1) {
                    return viewTypePadding;
                } else {
                    return viewTypeFirst;
                }
            } else if (position == getCount()-1) {
                return viewTypeEnd;
            } else {
                return viewTypeMiddle;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Four types let the list recycle a row only into a row of the same type, so a reused
            // convertView always has the layout its position needs.
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                switch (getItemViewType(position)) {
                    case viewTypeFirst:
                        convertView = LayoutInflater.from(context).inflate(R.layout.linearmenuview_pop_menu_item_first, null, false);
                        break;
                    case viewTypeMiddle:
                        convertView = LayoutInflater.from(context).inflate(R.layout.linearmenuview_pop_menu_item_mid, null, false);
                        break;
                    case viewTypeEnd:
                        convertView = LayoutInflater.from(context).inflate(R.layout.linearmenuview_pop_menu_item_end, null, false);
                        break;
                    case viewTypePadding:
                        // Only the padding row is inflated against the parent (without attaching),
                        // so its root layout parameters come from the XML; the other rows are
                        // inflated without a parent.
                        convertView = LayoutInflater.from(context).inflate(R.layout.linearmenuview_pop_menu_item_padding, parent, false);
                        break;
                    default:
                        break;
                }
                holder.title = convertView.findViewById(R.id.popMenuTitle);
                holder.title.setTextAppearance(popupTextAppearance);
                holder.icon = convertView.findViewById(R.id.popMenuIcon);
                // The icon is hidden only when the row is first created; rows already created keep
                // their icon visibility.
                if (!showPopItemIcon) {
                    holder.icon.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (items != null) {
                String title = items.get(position).getTitle();
                final Drawable icon = items.get(position).getIcon();
                if (holder.title != null) {
                    holder.title.setText(title);
                }
                if (holder.icon != null) {
                    holder.icon.setImageDrawable(icon);
                }
            }
            return convertView;
        }
        private class ViewHolder {
            TextView title;
            ImageView icon;
        }
    }

    // navigation_gesture_on 为 0 时返回 true
    private boolean isNavigationGestureOn() {
        // If the setting is absent the default of 1 applies, so gesture navigation counts as off.
        int navi = Settings.Secure.getInt(getContext().getContentResolver(), "navigation_gesture_on", 1);
        return navi == 0;
    }

    /**
     * 更新Elevation，适配gesture navigation bar
     */
    private void updateElevation() {
        if (isNavigationGestureOn()) {
            this.setElevation(getResources().getDimension(R.dimen.linearmenuview_elevation_navgationbar));
            // The spot shadow colour can only be set on API 28 and above; older devices get only
            // the elevation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.setOutlineSpotShadowColor(getResources().getColor(R.color.linearmenuview_icon_spot_shadow_navgationbar, null));
            }
        } else {
            this.setElevation(getResources().getDimension(R.dimen.linearmenuview_elevation));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.setOutlineSpotShadowColor(getResources().getColor(R.color.linearmenuview_icon_spot_shadow, null));
            }
        }
    }
}
