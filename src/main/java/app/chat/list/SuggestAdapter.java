/*
 * Holds its own list of suggestion beans and gives the list view one row per bean, in order.
 * setItems is the only way to change the list, and it always ends with notifyDataSetChanged so the
 * list redraws from the new contents. getView reuses a row the list hands back, or inflates a new
 * one, then fills both text fields from the bean at that position.
 */
package app.chat.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vivo.translator.R;
import com.vivo.translator.model.bean.SuggestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the suggestion list (SuggestView): the suggested word and its meaning.
 * setItems replaces the rows; null clears them.
 */
public class SuggestAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Filled by addAll, so later changes to the caller's list do not show here until setItems is
     * called again.
     */
    private final List<SuggestBean> items = new ArrayList<>();

    public SuggestAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SuggestBean> suggests) {
        items.clear();
        if (suggests != null) {
            items.addAll(suggests);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable: after setItems the same id can
        // name a different bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // convertView is a recycled row of the same layout, so only a null one needs inflating;
        // inflating with attachToRoot false takes the parent's layout params without adding the
        // view to it.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_suggest_word, parent, false);
        }
        SuggestBean bean = items.get(position);
        ((TextView) view.findViewById(R.id.tv_suggest_key)).setText(bean.getKey());
        ((TextView) view.findViewById(R.id.tv_suggest_explain)).setText(bean.getExplain());
        return view;
    }
}
