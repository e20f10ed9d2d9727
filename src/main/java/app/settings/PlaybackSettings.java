/*
 * Declares an item's playback state: a title, a timestamp, an extras map and ten flags, of which
 * dirty, hidden, locked, selected, archived and pinned can be set. Extending Cloneable only marks
 * implementers as cloneable.
 */
package app.settings;

import java.util.Map;

public interface PlaybackSettings extends Cloneable {
    String getTitle();

    boolean isFavorite();

    boolean isPinned();

    boolean isDirty();

    void setDirty(boolean dirty);

    boolean isHidden();

    void setHidden(boolean hidden);

    boolean isLocked();

    void setLocked(boolean locked);

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isArchived();

    void setArchived(boolean archived);

    long getTimestamp();

    void setTimestamp(long timestamp);

    boolean isCompact();

    boolean isFlipped();

    boolean isMirrored();

    void setPinned(boolean pinned);

    Map<String, Object> getExtras();
}
