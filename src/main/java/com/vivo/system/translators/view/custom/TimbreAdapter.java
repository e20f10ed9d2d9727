/*
 * Shows a RecyclerView row of selectable voice cards, one for each TimbreBean.DomesticBean in
 * items. bindItem compares each row with selectedPosition to grow or shrink the selection ring,
 * sets the spoken role, state and name, dims and disables cards whose bean is not clickable, and
 * loads the card icon with Glide. A tap reaches handleItemClick, which passes the tapped position
 * and the current selection to the listener, but only for enabled cards. selectedPosition changes
 * only through setSelectedPosition, which rebinds every row so the old and new selections animate.
 * updateItemState switches the loading wave on a bound holder apart from binding.
 */
package com.vivo.system.translators.view.custom;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.torviria.widget.soundwave.nonrealtime.VSoundWaveView;
import com.vivo.system.translators.R;
import com.vivo.translator.model.bean.TimbreBean;

import app.common.AppGlobal;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.translator.util.AccessibilityUtils;
import app.translator.util.ConfigHolder;
import app.translator.util.LogUtils2;
import app.translator.util.NightUtils;
import app.translator.util.WindowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw List and Adapter types: every element is cast to TimbreBean.DomesticBean when used, so a
 * list holding anything else fails with ClassCastException at bind time.
 */
public class TimbreAdapter extends RecyclerView.Adapter {
    /**
     * May become null through setItems; getItemCount then reports 0, so bindItem is not reached
     * for a null list.
     */
    private List items = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    Context context;
    /**
     * Defaults to 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    /**
     * Cubic Bezier easing from (0,0) to (1,1) with control points (0.25,0.1) and (0.25,1); used
     * for the selection ring when it grows and when it shrinks.
     */
    private final PathInterpolator showInterpolator = new PathInterpolator(0.25f, 0.1f,
            0.25f, 1f);
    /**
     * Used for the background icon's scale in both directions; it differs from showInterpolator
     * only in the first control point's y (0.07 instead of 0.1).
     */
    private final PathInterpolator hideInterpolator = new PathInterpolator(0.25f, 0.07f,
            0.25f, 1f);
    /**
     * Default ring color; bindItem overwrites this field with the system theme color whenever that
     * theme is supported.
     */
    int strokeColor = AppGlobal.application.getResources().getColor(R.color.vivo_theme_custom_primary_color);
    /**
     * Chooses the row layout in onCreateViewHolder: 1 and 2 each have their own layout, and any
     * other value uses the default one.
     */
    int layoutType;

    public TimbreAdapter(Context context, int layoutType) {
        this.context = context;
        this.layoutType = layoutType;
    }

    /**
     * The tag is the Boolean that bindItem sets from bean.isClicked(), so taps on disabled cards
     * are dropped here. The listener gets the bound position as the new one and selectedPosition
     * as the old one, and selectedPosition itself is left unchanged.
     */
    private void handleItemClick(int position, View v) {
        if ((Boolean) v.getTag()) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, selectedPosition);
            }
        }
    }

    /**
     * Returns the live list rather than a copy; edits made through it show only after a notify
     * call.
     */
    public List getItems() {
        return items;
    }

    /**
     * Rebinds every row so the new color is applied, but it lasts only while the system theme is
     * unsupported, because bindItem replaces it otherwise.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        notifyDataSetChanged();
    }

    /**
     * Writes type into the bean's card state without notifying the adapter, so no rebind happens
     * here; position must be inside the list, because only emptiness is checked.
     */
    public void updateCardState(int position, int state, int type) {
        if (items != null && items.size() > 0) {
            ((TimbreBean.DomesticBean) items.get(position)).setCurCardState(type);
        }
    }

    /**
     * Changes only the alphas and the wave animation of the given holder, outside binding; a state
     * other than 0, 3 or 7 leaves the views as they are, and a null holder is ignored.
     */
    public void updateItemState(int state, TimbreAdapter.TimbreViewHolder holder) {
        LogUtils2.debug("TimbreAdapter", "updateItemSate:state=" + state);
        if (holder != null) {
            // state 3 shows the loading wave; 0 and 7 hide it
            switch (state) {
                case 0:
                case 7:
                    holder.soundWaveView.setAlpha(0.0f);
                    holder.soundWaveView.stop();
                    holder.speakerIcon.setAlpha(1f);
                    break;
                case 3:
                    holder.soundWaveView.setAlpha(1f);
                    holder.soundWaveView.start();
                    // Dims the speaker icon to 0.3 alpha while the wave plays.
                    holder.speakerIcon.setAlpha(0.3f);
                    break;
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public TimbreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_* attributes on the layout's root view are not applied when
        // the view is inflated.
        View inflate = null;
        if (layoutType == 1) {
            inflate = View.inflate(context, R.layout.sdk_list_timbre_item_pad, null);
        } else if (layoutType == 2) {
            inflate = View.inflate(context, R.layout.sdk_list_timbre_item_sheet, null);
        } else {
            inflate = View.inflate(context, R.layout.sdk_list_timbre_item, null);
        }
        return new TimbreAdapter.TimbreViewHolder(inflate);
    }

    /**
     * Keeps the caller's list object itself (null allowed) and rebinds all rows.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Notifies every row rather than only the old and new ones, so bindItem runs again for each;
     * for example, moving from 0 to 2 shrinks row 0's ring, grows row 2's and reissues the shrink
     * on the others.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyItemRangeChanged(0, items == null ? 0 : items.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TimbreViewHolder) holder, position);
    }

    public void bindItem(TimbreViewHolder holder, int position) {
        TimbreBean.DomesticBean bean = (TimbreBean.DomesticBean) items.get(position);
       Drawable backgroundDrawable = holder.selectedIcon.getBackground();
        ConfigHolder configHolder = ConfigHolder.INSTANCE;
        // The theme color takes priority and is stored back into the field, so it stays in effect
        // for later binds.
        if (configHolder.isSystemThemeSupported()) {
            strokeColor = configHolder.getCompatPrimaryColor();
         }
        // Only a GradientDrawable background can take a stroke; any other background keeps its
        // look. The stroke width is 3dp converted to pixels.
        if (backgroundDrawable != null && backgroundDrawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) backgroundDrawable;
            gradientDrawable.setStroke(WindowUtil.dpToPx(3.0f), strokeColor);
            holder.selectedIcon.setBackground(gradientDrawable);

        }
        // Selected row: the ring grows to full scale and becomes opaque when the animation starts,
        // and the background icon shrinks to 0.8 behind it; both take 350 ms.
        if (position == selectedPosition) {
            holder.selectedIcon.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(350)
                    .setInterpolator(showInterpolator)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            holder.selectedIcon.setAlpha(1.0f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
            holder.backgroundIcon
                    .animate()
                    .scaleX(0.8f)
                    .scaleY(0.8f)
                    .setDuration(350)
                    .setInterpolator(hideInterpolator);
            // Each bind installs a new delegate that captures this bean, so the spoken name and
            // state follow the latest binding.
            ViewCompat.setAccessibilityDelegate(holder.itemView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setRoleDescription(context.getResources().getString(R.string.button));
                    if (AccessibilityUtils.isTalkBackOn()) {
                        info.setStateDescription(context.getResources().getString(R.string.selected));
                    }
                    info.setContentDescription(bean.getTimbre());
                }
            });
        } else {
            // Unselected row: the ring shrinks to 0.8 and is hidden when the animation ends or is
            // cancelled, so an interrupted shrink still leaves it invisible; the background
            // returns to full scale.
            holder.selectedIcon.animate()
                    .scaleX(0.8f)
                    .scaleY(0.8f)
                    .setDuration(350)
                    .setInterpolator(showInterpolator)
                    .setListener(new Animator.AnimatorListener() {


                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            holder.selectedIcon.setAlpha(0.0f);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            holder.selectedIcon.setAlpha(0.0f);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
            holder.backgroundIcon
                    .animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(350)
                    .setInterpolator(hideInterpolator);
            ViewCompat.setAccessibilityDelegate(holder.itemView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setRoleDescription(context.getResources().getString(R.string.button));
                    if (AccessibilityUtils.isTalkBackOn()) {
                        info.setStateDescription(context.getResources().getString(R.string.talkback_unselected));
                    }
                    info.setContentDescription(bean.getTimbre());
                }
            });


        }
        // setOnClickListener below makes the view clickable again, so the tag written here is what
        // actually blocks taps in handleItemClick; disabled cards are also dimmed to 0.3 alpha.
        if (bean.isClicked()) {
            holder.itemView.setClickable(true);
            holder.itemView.setTag(true);
            holder.itemView.setAlpha(1f);
        } else {
            holder.itemView.setClickable(false);
            holder.itemView.setTag(false);
            holder.itemView.setAlpha(0.3f);
        }
        ((RequestBuilder) Glide.with(AppGlobal.application)
                .load(bean.getPicUrl()).placeholder(context.getDrawable(R.drawable.ic_volume_default)))
                .into(holder.speakerIcon);
        holder.title.setText(bean.getTimbre());
        // The lambda captures position at bind time, so a row whose index shifts reports the right
        // index only after it is bound again.
        holder.itemView.setOnClickListener(view -> handleItemClick(position, view));


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }


    /**
     * Receives the tapped position and the selection as it was at the time of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(int currentPos, int oldPos);
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class TimbreViewHolder extends RecyclerView.ViewHolder {

        ImageView backgroundIcon;
        public TextView title;
        public ImageView speakerIcon;
        public VSoundWaveView soundWaveView;
        public ImageView selectedIcon;

        public TimbreViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_timbre);
            speakerIcon = view.findViewById(R.id.list_speaker_sound);
            soundWaveView = view.findViewById(R.id.list_speaker_sound_loading);
            selectedIcon = view.findViewById(R.id.list_speaker_sound_selected);
            backgroundIcon = view.findViewById(R.id.list_speaker_sound_bg);
            // Applied once per holder; holders are reused across binds, so this is not repeated in
            // bindItem.
            NightUtils.forbidNightMode(speakerIcon, 0);
            NightUtils.forbidNightMode(backgroundIcon, 0);
        }

    }
}
