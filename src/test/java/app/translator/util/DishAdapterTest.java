/*
 * Robolectric test of the dish list adapter. It binds each position through onCreateViewHolder and
 * onBindViewHolder outside any RecyclerView and checks per position the translated name, the card
 * background and the divider. It then checks updateDishes: an empty list leaves the three dishes
 * in place, while a one-dish list replaces them and its single card gets the plain card shape.
 */
package app.translator.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.camerascan.translate.info.DishInfo;
import com.vivo.system.translators.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppGlobal;

@RunWith(RobolectricTestRunner.class)
public class DishAdapterTest {

    /**
     * Builds a dish with only its original and translated names set.
     */
    private static DishInfo dish(String ori, String trans) {
        DishInfo info = new DishInfo();
        info.setOriName(ori);
        info.setTransName(trans);
        return info;
    }

    /**
     * A new holder is created on every call with view type 0, so no view bound for an earlier
     * position is reused.
     */
    private static View bind(DishAdapter adapter, FrameLayout parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void dishCardsAreShapedByPositionAndAnEmptyUpdateKeepsTheList() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobal.application = app;
        ArrayList<DishInfo> dishes = new ArrayList<>();
        dishes.add(dish("宫保鸡丁", "Kung Pao chicken"));
        dishes.add(dish("麻婆豆腐", "Mapo tofu"));
        dishes.add(dish("饺子", "Dumplings"));
        DishAdapter adapter = new DishAdapter(app, dishes);
        FrameLayout parent = new FrameLayout(app);

        View top = bind(adapter, parent, 0);
        View middle = bind(adapter, parent, 1);
        View bottom = bind(adapter, parent, 2);
        assertEquals("Mapo tofu", ((TextView) middle.findViewById(R.id.dishes_desc_result)).getText().toString());
        // getCreatedFromResId gives the resource a drawable was loaded from: position 0 of three
        // is the top card, 1 the middle, 2 the bottom.
        assertEquals(R.drawable.shape_card_top, shadowOf(top.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_card_middle, shadowOf(middle.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_card_bottom, shadowOf(bottom.getBackground()).getCreatedFromResId());
        // The divider shows under the middle card and is gone under the last.
        assertEquals(View.VISIBLE, middle.findViewById(R.id.vdivider).getVisibility());
        assertEquals(View.GONE, bottom.findViewById(R.id.vdivider).getVisibility());

        // An empty update keeps the old count of 3.
        adapter.updateDishes(new ArrayList<>());
        assertEquals(3, adapter.getItemCount());
        ArrayList<DishInfo> one = new ArrayList<>();
        one.add(dish("饺子", "Dumplings"));
        adapter.updateDishes(one);
        assertEquals(1, adapter.getItemCount());
        // With a single dish, position 0 is both first and last, and it gets shape_card instead of
        // the top or bottom shape.
        assertEquals(R.drawable.shape_card, shadowOf(bind(adapter, parent, 0).getBackground()).getCreatedFromResId());
    }
}
