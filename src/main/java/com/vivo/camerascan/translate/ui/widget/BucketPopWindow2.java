package com.vivo.camerascan.translate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.i_2;
import com.bumptech.glide.load.resource.bitmap.v_2;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.camerascan.translate.R;
import com.vivo.camerascan.utils.DensityUtils;
import com.vivo.camerascan.utils.ViewUtils;
import com.vivo.translator.common.utils.TalkBackUtils;

import java.util.ArrayList;
import java.util.List;

import model.Bucket;

import util.TextSizeUtils;

/**
 * Shows a list of picture buckets as a panel: it inflates its layout into itself and lists each
 * bucket's name, count and cover thumbnail in a RecyclerView. Tapping a row records it as
 * selected, reports its id and name through OnItemClickCallback, and rebinds every row so the
 * arrow marker moves. Tapping contain_root asks the callback to dismiss. The callback must be set
 * before the user taps, and setmBucketList supplies the data and refreshes the list.
 */
public class BucketPopWindow2 extends LinearLayout {

    Context context;

    public BucketPopWindow2(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BucketPopWindow2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    BucketAdapter adapter;

    private void initView() {
        // Passing this as the root attaches the inflated layout as children of this view.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Starts as an empty list, so the adapter reports zero items until setmBucketList is
        // called.
        buckets = new ArrayList<>();
        View view = layoutInflater.inflate(R.layout.jovi_view_bucket_dialog, this);
        recyclerView = view.findViewById(R.id.jovi_bucket_recyclerview);
        // The list is made non-focusable, so focus does not move into the RecyclerView itself.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        containRoot = view.findViewById(R.id.contain_root);
        rightLine = view.findViewById(R.id.jovi_bucket_right_line);
        containRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickCallback.dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BucketAdapter();
        recyclerView.setAdapter(adapter);
    }

    OnItemClickCallback itemClickCallback;


    public void setOnItemClickCallbackListener(OnItemClickCallback onItemClickCallback) {
        this.itemClickCallback = onItemClickCallback;
    }


    public interface OnItemClickCallback {
        void onItemClick(String bucketId, String bucketName);

        void dismiss();

    }

    List<Bucket> buckets = null;
    public View containRoot = null;
    public View rightLine = null;
    public RecyclerView recyclerView = null;
    /**
     * Starts at 0, so the first row shows the arrow before any tap.
     */
    int selectedPosition = 0;

    /**
     * Keeps the caller's list itself and rebinds every row. The list must not be null, because
     * getItemCount calls size() on it.
     */
    public void setmBucketList(List<Bucket> list) {
        this.buckets = list;
        adapter.notifyDataSetChanged();
    }

    class BucketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return buckets.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            BucketViewHolder bucketHolder = (BucketViewHolder) holder;
            if (ViewUtils.needsAdjust()) {
                ViewUtils.adjustView(bucketHolder.arrowView, 0);
            }

            final Bucket bucket = buckets.get(position);
            bucketHolder.nameView.setText(bucket.getName());
            bucketHolder.countView.setText(String.valueOf(bucket.getCount()));
            // The holder's current adapter position is compared rather than the bind argument. The
            // selected row shows the arrow and gets a TalkBack description prefixed with the
            // selected string. Other rows hide the arrow with INVISIBLE, so the row layout keeps
            // its space.
            if (holder.getAdapterPosition() == selectedPosition) {
                bucketHolder.arrowView.setVisibility(View.VISIBLE);
                TalkBackUtils.setTalkBackDescription(holder.itemView, holder.itemView.getContext().getString(R.string.selected),
                        bucketHolder.nameView.getText().toString(), null);
            } else {
                bucketHolder.arrowView.setVisibility(View.INVISIBLE);
                TalkBackUtils.setTalkBackDescription(holder.itemView, bucketHolder.nameView.getText().toString(), "", null);
            }

            ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                    .load(bucket.getCover())
                    .apply(new RequestOptions().f0(new i_2(),
                            new v_2(DensityUtils.dp2px(4.0F)))).a0(true))
                    .diskCacheStrategy(DiskCacheStrategy.b))
                    .into(bucketHolder.thumbnail);

            bucketHolder.itemView.findViewById(R.id.bucket_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it reflects any moves since
                    // binding. If it is NO_POSITION (-1), the callback is skipped, and the rebind
                    // then shows no arrow. For example, tapping the third row sets 2, reports
                    // buckets[2], and moves the arrow there.
                    selectedPosition = holder.getAdapterPosition();
                    if (selectedPosition >= 0) {
                        itemClickCallback.onItemClick(buckets.get(holder.getAdapterPosition()).getId(), buckets.get(holder.getAdapterPosition()).getName());
                    }
                    notifyDataSetChanged();

                }
            });

            // Only the last row hides its divider. With 5 buckets, the row at position 4 gets GONE
            // and positions 0 to 3 stay VISIBLE.
            if (getItemCount() - 1 == position) {
                bucketHolder.lineView.setVisibility(View.GONE);
            } else {
                bucketHolder.lineView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BucketViewHolder(LayoutInflater.from(context).inflate(R.layout.view_jovi_bucket_item, parent, false));
        }

        class BucketViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            TextView nameView;
            TextView countView;
            ImageView arrowView;
            View lineView;

            public BucketViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.bucket_image);
                nameView = itemView.findViewById(R.id.bucket_name);
                TextSizeUtils.adjustTextSize(nameView, 60);
                countView = itemView.findViewById(R.id.bucket_count);
                arrowView = itemView.findViewById(R.id.pic_arror);
                lineView = itemView.findViewById(R.id.view_line);
            }
        }


    }


}
