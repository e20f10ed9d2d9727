/*
 * RecyclerView adapter that shows share targets as an icon and a title. The caller supplies the
 * list and a click listener. Each bound row forwards its item to the listener when tapped.
 */
package app.translator.util;

import app.util.ShareItem;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.system.translators.R;

import java.util.ArrayList;

public class ShareAdapter extends RecyclerView.Adapter {
    private int columnCount;
    Context context;
    /**
     * Held by reference, not copied, so changes the caller makes show up once the adapter is
     * notified.
     */
    ArrayList<ShareItem> items;
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ShareItem shareItem);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public ItemViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.img_icon);
            this.title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    public ShareAdapter(Context context) {
        this.context = context;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setItems(ArrayList<ShareItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.title.setText(this.items.get(position).getTitle());
        itemViewHolder.icon.setImageBitmap(this.items.get(position).getThumbnail());
        // The click handler captures the position at bind time. A click is ignored when no
        // listener is set or the list is null or empty.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (ShareAdapter.this.listener == null || ShareAdapter.this.items == null || ShareAdapter.this.items.size() <= 0) {
                    return;
                }
                ShareAdapter.this.listener.onItemClick(ShareAdapter.this.items.get(position));
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without being attached, and RecyclerView adds them itself.
        return new ItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.share_adater_item, parent, false));
    }
}
