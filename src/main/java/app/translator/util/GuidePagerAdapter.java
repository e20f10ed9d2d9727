/*
 * ViewPager adapter that builds one page for each GuidePage in the supplied list, showing that
 * guide's image and text. instantiateItem inflates and attaches the page view and returns the view
 * itself as the page key, isViewFromObject matches by identity, and destroyItem detaches the view
 * again. The pages list mirrors the views that are currently attached.
 */
package app.translator.util;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.vivo.system.translators.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
    Context context;
    List guides;
    /**
     * Live page views, added in instantiateItem and removed in destroyItem.
     */
    List pages = new ArrayList();

    public GuidePagerAdapter(Context context, List guides) {
        this.context = context;
        this.guides = guides;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem.
        container.removeView((View) object);
        pages.remove(object);
    }

    @Override
    public int getCount() {
        // The page count follows the size of the guides list.
        return guides.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GuidePage guidePage = (GuidePage) guides.get(position);
        View view = LayoutInflater.from(context).
                inflate(R.layout.page_part_guide, null);
        ImageView image = view.findViewById(R.id.img_guide);
        NightUtils.forbidNightMode(image, 0);
        image.setImageBitmap(guidePage.getImage());
        TextView text = view.findViewById(R.id.tv_guide);
        // LinkMovementMethod makes clickable spans in the guide text respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(guidePage.getText());
        container.addView(view);
        pages.add(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
