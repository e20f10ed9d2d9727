/*
 * A RecyclerView adapter over a list of history beans that it owns and also exposes live through
 * getItems. setItems either replaces the list or appends to it, depending on the page option. Each
 * bind sets new listeners on the holder's row, all of which report to the single Listener with the
 * bean bound at that moment. A touch listener records where the finger went down, and the
 * long-press handler passes that point on.
 */
package app.chat.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.sideslip.ListAnimatorManager;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.TranslateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the translation history (HistoryView): original text above its translation.
 * A tap opens the entry, a long press hands on the touch point (while clickable), a
 * slide of the row (the list's ListAnimatorManager) deletes it.
 */
public class TranslateAdapter extends RecyclerView.Adapter<TranslateAdapter.HistoryHolder> {
    /** Page options of setItems above this value load a further page: its rows are appended. */
    private static final int OPTION_REFRESH = 1;

    private final Context context;
    private final ListAnimatorManager slipManager;
    private final List<TranslateBean> items = new ArrayList<>();
    private Listener listener;
    /**
     * Gates only the long-press callback; taps and the delete view still report while it is false.
     */
    public boolean clickable = true;

    public TranslateAdapter(Context context, ListAnimatorManager slipManager) {
        this.context = context;
        this.slipManager = slipManager;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The live list: changes made through it alter what the adapter shows, but nothing calls
     * notify for them.
     */
    public List<TranslateBean> getItems() {
        return items;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(int options, List<TranslateBean> beans) {
        // Options 0 and 1 clear first, so they replace the list; 2 keeps the rows and appends the
        // new ones after them.
        if (options <= OPTION_REFRESH) {
            items.clear();
        }
        if (beans != null) {
            items.addAll(beans);
        }
        // Always a full refresh, even when rows were only appended.
        notifyDataSetChanged();
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_translate_history, parent, false);
        return new HistoryHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        // Captured by the lambdas below; a rebind replaces every listener, so a recycled row
        // always reports its current bean.
        TranslateBean bean = items.get(position);
        holder.originText.setText(bean.getOriginText());
        holder.translateText.setText(bean.getTranslateText());
        // A fresh array for each bind, so each bound row has its own touch point that the lambdas
        // can write to.
        final float[] touch = new float[2];
        holder.itemView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touch[0] = event.getRawX();
                touch[1] = event.getRawY();
            }
            // Returning false leaves the event unconsumed, so click and long-click detection still
            // run.
            return false;
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, bean);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null && clickable) {
                // A copy, so a later ACTION_DOWN does not change the point the listener was given.
                listener.onItemLongClick(v, bean, touch.clone());
            }
            // Returns true even when nothing was called, which consumes the long press so no click
            // follows it.
            return true;
        });
        holder.deleteView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemDrag(v, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class HistoryHolder extends RecyclerView.ViewHolder {
        final TextView originText;
        final TextView translateText;
        final View deleteView;

        HistoryHolder(View itemView) {
            super(itemView);
            originText = itemView.findViewById(R.id.tv_history_origin);
            translateText = itemView.findViewById(R.id.tv_history_translation);
            deleteView = itemView.findViewById(R.id.iv_history_delete);
        }
    }

    public interface Listener {
        void onItemClick(View view, TranslateBean bean);

        void onItemLongClick(View view, TranslateBean bean, float[] pos);

        void onItemDrag(View view, TranslateBean bean);
    }
}
