/*
 * Builds a dropdown-style list of buckets: each row shows a rounded thumbnail loaded with Glide, a
 * name, a count, a selection arrow and a divider. The caller sets a listener and then a list of
 * BucketInfo, and the nested adapter reads that list and the shared selectedIndex field at bind
 * time. Tapping a row stores its position, reports that bucket's id and name to the listener, and
 * rebinds every row so the arrow moves. Tapping the outer container asks the listener to dismiss.
 */
package com.vivo.camerascan.translate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torviria.widget.scrollbar.ScrollBar;
import com.vivo.camerascan.translate.R;

import app.ui.ViewHelper;
import model.BucketInfo;

import java.util.ArrayList;
import java.util.List;

import app.util.AccessibilityUtil;
import app.util.NightModeUtil;
import app.util.WindowUtil;

public class BucketPopWindow extends LinearLayout {
    Context context;
    BucketAdapter adapter;
    /**
     * Starts as an empty list from initView, so the adapter reports zero rows before any data
     * arrives. setmBucketList stores the caller's list itself, so later edits to that list show
     * only after another notify.
     */
    List<BucketInfo> bucketList = null;
    BucketItemClickListener listener;
    public View containRoot = null;
    public View rightLine = null;
    public RecyclerView recyclerView = null;
    /**
     * Adapter position of the row that shows the arrow. It starts at 0, so the first row looks
     * selected before any tap, and it is not reset when a new list is set.
     */
    int selectedIndex = 0;

    public BucketPopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BucketPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        // This must exist before the adapter is attached, because getItemCount dereferences
        // bucketList.
        bucketList = new ArrayList();

        // Inflating with this view as the root attaches the layout to it and returns this view, so
        // the lookups below search its children.
        view = inflater.inflate(R.layout.jovi_view_bucket_dialog, this);
        recyclerView = view.findViewById(R.id.jovi_bucket_recyclerview);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        containRoot = view.findViewById(R.id.contain_root);
        rightLine = view.findViewById(R.id.jovi_bucket_right_line);

        containRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the container can be tapped, because this call
                // has no null check.
                listener.dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BucketAdapter();
        recyclerView.setAdapter(adapter);
        // The scrollbar is enabled here but made visible only from a runnable posted to the
        // RecyclerView, which runs on a later turn of the UI thread.
        ScrollBar scrollBar = ViewHelper.INSTANCE.createFastScroller(recyclerView);
        scrollBar.setScrollBarEnabled(true);
        recyclerView.post(() -> enableScrollbar(scrollBar));
    }

    private static void enableScrollbar(ScrollBar scrollBar) {
        scrollBar.setScrollBarVisible(true);
    }

    public void setOnItemClickCallbackListener(BucketItemClickListener listener){
        this.listener = listener;
    }

    public void setmBucketList(List<BucketInfo> mBucketList) {
        this.bucketList = mBucketList;
        adapter.notifyDataSetChanged();
    }

    class BucketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return bucketList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final BucketViewHolder vh = (BucketViewHolder) holder;
            if (NightModeUtil.isNightModeOn()) {
                NightModeUtil.forbidViewNightMode(vh.arrowView, 0);
            }
            BucketInfo bucket = bucketList.get(position);
            vh.nameView.setText(bucket.getName());
            vh.countView.setText(String.valueOf(bucket.getCount()));
            // Selection is matched by position, not by bucket id, so after a list swap the arrow
            // goes to whichever row now sits at selectedIndex.
            if (holder.getAdapterPosition() == selectedIndex) {
                vh.arrowView.setVisibility(View.VISIBLE);
                AccessibilityUtil.setAccessibilityText(holder.itemView, holder.itemView.getContext().getString(R.string.selected),
                        vh.nameView.getText().toString(),  null);
            } else {
                vh.arrowView.setVisibility(View.INVISIBLE);
                AccessibilityUtil.setAccessibilityText(holder.itemView, vh.nameView.getText().toString(),
                        "", null);
            }

            // Each thumbnail is center-cropped and then given 4 dp rounded corners. Both memory
            // and disk caching are skipped, so every bind reloads the image from bucket.getPath().
            Glide.with(context).load(bucket.getPath()).apply(
                    new RequestOptions().transform(new CenterCrop(),
                            new RoundedCorners(WindowUtil.dpToPx(4f))
                    )).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(vh.imageView);
            // The click handler is set on every bind because holders are reused. The index is read
            // from vh.getAdapterPosition() at tap time, not taken from the bound position.
            vh.itemView.findViewById(R.id.bucket_item_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = vh.getAdapterPosition();
                    // getAdapterPosition returns -1 (NO_POSITION) for a holder no longer tied to
                    // data, so the callback is skipped, selectedIndex stays -1 and the rebind
                    // shows no arrow. Example: tapping the third row sets selectedIndex to 2,
                    // reports the id and name of bucketList.get(2), and after the rebind only that
                    // row shows the arrow.
                    if (selectedIndex >= 0) {
                        listener.onItemClick(bucketList.get(vh.getAdapterPosition()).getId(), bucketList.get(vh.getAdapterPosition()).getName());
                    }
                    notifyDataSetChanged();
                }
            });

            // The last row hides its divider. With 5 buckets, position 4 gets GONE and positions 0
            // to 3 get VISIBLE.
            if (getItemCount() - 1 == position) {
                vh.lineView.setVisibility(View.GONE);
            } else {
                vh.lineView.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            return new BucketAdapter.BucketViewHolder(LayoutInflater.from(context).inflate(R.layout.view_jovi_bucket_item, viewGroup, false));
        }

        class BucketViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView nameView;
            TextView countView;
            ImageView arrowView;
            View lineView;

            public BucketViewHolder(@NonNull View view) {
                super(view);
                imageView = view.findViewById(R.id.bucket_image);
                nameView = view.findViewById(R.id.bucket_name);
                countView = view.findViewById(R.id.bucket_count);
                arrowView = view.findViewById(R.id.pic_arror);
                lineView = view.findViewById(R.id.view_line);
            }
        }
    }

    /**
     * onItemClick receives the tapped bucket's id and name. dismiss is called when the container
     * around the list is tapped.
     */
    public interface BucketItemClickListener {
        void onItemClick(String id, String name);

        void dismiss();
    }
}
