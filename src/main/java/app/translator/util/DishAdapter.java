/*
 * Binds a list of DishInfo entries into RecyclerView cards, each showing the original and
 * translated name, a picture loaded through Glide, and a play button. A tap on an item's frame is
 * passed to DishClickListener with that row's play button, progress bar, adapter position and
 * original text, so the listener can show playback state in the row. refreshPlayItem redraws one
 * row. updateDishes refills the same list object given to the constructor. Detaching the adapter
 * from its RecyclerView stops text-to-speech playback.
 */
package app.translator.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dividerline.VDivider;
import com.vivo.system.translators.R;
import com.vivo.camerascan.translate.info.DishInfo;
import com.vivo.system.translators.utils.TTSPlayUtils;

import app.resources.DrawableLoader;
import app.theme.SymbolsUtils;

import java.util.ArrayList;

public class DishAdapter extends RecyclerView.Adapter {
    private DishClickListener clickListener;
    private Context context;
    /**
     * Raw list shared with the caller. updateDishes clears and refills this same instance, so the
     * caller's reference sees the change. getItemCount assumes it is not null.
     */
    private ArrayList dishes;

    public DishAdapter(Context context, ArrayList dishes) {
        this.context = context;
        this.dishes = dishes;
    }

    /**
     * Passes R.id.dishes_play as a payload. This adapter has no payload-aware bind, so
     * RecyclerView's default rebinds the whole row through onBindViewHolder.
     */
    public void refreshPlayItem(int position) {
        notifyItemChanged(position, R.id.dishes_play);
    }

    public void updateDishes(ArrayList newDishes) {
        // A null or empty new list is ignored, so the old dishes stay on screen instead of the
        // list being cleared.
        if (dishes == null || newDishes == null || newDishes.size() <= 0) {
            return;
        }
        dishes.clear();
        dishes.addAll(newDishes);
        notifyDataSetChanged();
    }

    public void setClickListener(DishClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return dishes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so a holder is only
        // reused for the same position. onCreateViewHolder ignores the value and inflates one
        // layout for all rows.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Items are cast to DishInfo, so the list must hold only DishInfo objects.
        DishInfo dish = (DishInfo) dishes.get(position);
        final DishViewHolder viewHolder = (DishViewHolder) holder;
        viewHolder.originalText.setText(dish.getOriName());
        viewHolder.resultText.setText(dish.getTransName());
        if (SymbolsUtils.isSupportAnimationSymbols()) {
            SymbolsUtils.setImageSymbol(viewHolder.playButton, 917862, ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
        } else {
            viewHolder.playButton.setImageDrawable(DrawableLoader.getDrawable(context, R.drawable.ic_volume_blue_3));
        }
        TalkBackUtils2.setAccessibilityLabels(viewHolder.playButton, context.getString(R.string.talkback_play), context.getResources().getString(R.string.button), context.getString(R.string.talkback_play));
        // The same holder drawable shows while loading and on failure. The bitmap is kept in the
        // memory cache and stored on disk as the decoded resource, and centerCrop fills the image
        // view.
        BaseRequestOptions request = Glide.with(context).asBitmap().load(dish.getUrl());
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) request.placeholder(R.drawable.ic_jovi_dish_holder)).error(R.drawable.ic_jovi_dish_holder)).skipMemoryCache(false)).centerCrop()).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(viewHolder.picView);
        // The listener field is read at click time, not at bind time, so setClickListener may be
        // called after rows are bound. getAdapterPosition reports the row's current place rather
        // than the position captured at bind.
        viewHolder.itemView.findViewById(R.id.frame_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onDishClick(viewHolder.playButton, viewHolder.progressBar, viewHolder.getAdapterPosition(), viewHolder.originalText.getText().toString());
                }
            }
        });
        // Every row except the last shows a divider under it.
        if (position < dishes.size() - 1) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }
        // The card shape depends on the row's place. A single row gets the full card. With three
        // rows, row 0 gets the top shape, row 1 the middle shape and row 2 the bottom shape.
        if (dishes.size() == 1) {
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_card);
        } else if (position == 0) {
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_card_top);
        } else if (position == dishes.size() - 1) {
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_card_bottom);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_card_middle);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_dishes_item, parent, false);
        return new DishViewHolder(view);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops speech whenever the list leaves its RecyclerView, so playback does not continue
        // after the list is gone.
        TTSPlayUtils.stopTts();
    }

    public interface DishClickListener {
        void onDishClick(ImageView playButton, VProgressBar progressBar, int position, String originalText);
    }

    private static class DishViewHolder extends RecyclerView.ViewHolder {
        final ImageView picView;
        final TextView originalText;
        final TextView resultText;
        final ImageView playButton;
        private final VProgressBar progressBar;
        final VDivider divider;

        DishViewHolder(View view) {
            super(view);
            picView = view.findViewById(R.id.dishes_pic);
            resultText = view.findViewById(R.id.dishes_desc_result);
            originalText = view.findViewById(R.id.dishes_desc_original);
            playButton = view.findViewById(R.id.dishes_play);
            progressBar = view.findViewById(R.id.progress_bar);
            divider = view.findViewById(R.id.vdivider);
        }
    }
}
