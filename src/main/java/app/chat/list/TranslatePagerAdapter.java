/*
 * Builds each page on demand from the list of picture-and-caption items and adds it to the pager's
 * container. The view itself is returned as the page key, so isViewFromObject is a plain identity
 * test and destroyItem removes that same view. Nothing is cached: a page scrolled out and back is
 * inflated again.
 */
package app.chat.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.vivo.translator.R;
import com.vivo.translator.model.bean.BitmapText;

import java.util.List;

/**
 * Pages of the part-translation guide: one picture with its caption per page, in list order
 * (the guide page's pager, the same page layout as GuidePagerAdapter).
 */
public class TranslatePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<BitmapText> pages;

    public TranslatePagerAdapter(Context context, List<BitmapText> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so instantiateItem is never asked for a page.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BitmapText page = pages.get(position);
        // Inflated without attaching, then added once at the addView below; ViewPager expects
        // instantiateItem to add the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.page_part_guide, container, false);
        ImageView image = view.findViewById(R.id.img_guide);
        image.setImageBitmap(page.getBitmap());
        TextView text = view.findViewById(R.id.tv_guide);
        text.setText(page.getText());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
