/*
 * Checks the symbol helpers' fallback on a host with no font-symbol engine: an image view gets the
 * fallback drawable named by resource id, and a text view gets it as a compound drawable at the
 * end. isSameDrawable is compared against freshly loaded drawables, and the night variant must not
 * match, so the check cannot pass for any pair.
 */
package app.theme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.vbaseres.token.SymbolType;
import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.DrawableLoader;

@RunWith(RobolectricTestRunner.class)
public class SymbolsUtilsTest {

    @Test
    public void withoutTheSymbolEngineTheFallbackDrawablesAreShown() {
        Context context = RuntimeEnvironment.getApplication();
        // The host has no font-symbol engine.
        assertFalse(SymbolsUtils.isSymbolsSupported(context));
        assertFalse(SymbolsUtils.isSupportAnimationSymbols());

        ImageView icon = new ImageView(context);
        // The numeric symbol id is passed as it stands; with no engine the view is expected to
        // show the drawable of the last argument.
        SymbolsUtils.fitSymbolByType(icon, 1073304, SymbolType.VTOOLBAR_ICON, Color.RED, R.drawable.arrowtransformationlabel_choose);
        assertTrue(SymbolsUtils.isSameDrawable(icon.getDrawable(),
                DrawableLoader.loadDrawable(context, R.drawable.arrowtransformationlabel_choose)));
        assertFalse(SymbolsUtils.isSameDrawable(icon.getDrawable(),
                DrawableLoader.loadDrawable(context, R.drawable.arrowtransformationlabel_choose_night)));

        // A text view carries it at the side the call names: the end here, the start untouched.
        TextView language = new TextView(context);
        SymbolsUtils.textViewFitSymbolEndFixed(language, 1062178, SymbolType.VBANNERTIP_CLOSE, Color.BLACK,
                R.drawable.minelin_arrow_select_classic_light, 4);
        // In getCompoundDrawablesRelative, index 0 is the start and index 2 the end.
        assertNull(language.getCompoundDrawablesRelative()[0]);
        assertNotNull(language.getCompoundDrawablesRelative()[2]);
    }
}
