package animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates the voice page's cards as they are added, moved and removed (the page sets the
 * durations).
 */
public class ChatItemAnimator extends DefaultItemAnimator {
}
