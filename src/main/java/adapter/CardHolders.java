package adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.R;

/**
 * The view holders of the voice page's list (see ChatAdapter).
 */
public class CardHolders {

    /** A sentence card: what was said, its translation, and the button that reads it aloud. */
    public static class PlayingCardHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final TextView sourceText;
        public final TextView translationText;
        public final ImageView playButton;
        public final View loadingView;

        public PlayingCardHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.voice_card_check);
            sourceText = itemView.findViewById(R.id.voice_card_source);
            translationText = itemView.findViewById(R.id.voice_card_translation);
            playButton = itemView.findViewById(R.id.voice_card_play);
            loadingView = itemView.findViewById(R.id.voice_card_loading);
        }
    }

    /** A date card, or the loading card of the side whose result is awaited. */
    public static class TextCardHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public TextCardHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
