/*
 * Holds the data and bound views of one list popup row. A row is built from a title, which also
 * gives it an id, or built empty and filled through setters. Its flags and icons are plain state,
 * and bindViews later records the views that show the row. Equality and hashing use only the id
 * and the title, so flags, icons, position and views never decide whether two rows match.
 */
package popup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a list popup: its title and id, icons, and checked, enabled and new-message flags.
 * Two rows are equal when their id and title are.
 */
public class ListItemInfo {
    private String title;
    /**
     * Defaults to 0 for an empty row and to the title's hash code for a titled one; setId can
     * replace it, and equals compares it.
     */
    private int id;
    private int position;
    private boolean checked;
    private boolean enabled = true;
    private boolean newMessage;
    private boolean divider;
    private Drawable leftIcon;
    private Drawable rightIcon;
    /**
     * These view references are filled only by setIconViews or bindViews and stay null until one
     * of them is called.
     */
    private ImageView leftIconView;
    private ImageView rightIconView;
    private TextView titleView;
    private View contentView;
    private View itemView;

    public ListItemInfo() {
    }

    public ListItemInfo(String title) {
        this.title = title;
        // Deriving the id from the title gives two rows built from the same title the same id, so
        // they compare equal; a null title gives id 0, which matches a row built empty.
        this.id = title == null ? 0 : title.hashCode();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean hasNewMessage() {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public boolean hasDivider() {
        return divider;
    }

    public void setDivider(boolean divider) {
        this.divider = divider;
    }

    /** The row's icon, drawn at its start. */
    public void setIcon(Drawable icon) {
        // setIcon and getLeftIcon share the leftIcon field, and no other method sets it.
        this.leftIcon = icon;
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(Drawable rightIcon) {
        this.rightIcon = rightIcon;
    }

    public ImageView getLeftIconView() {
        return leftIconView;
    }

    public ImageView getRightIconView() {
        return rightIconView;
    }

    /** The views the row's icons are shown in, once the row is bound. */
    public void setIconViews(ImageView leftIconView, ImageView rightIconView) {
        this.leftIconView = leftIconView;
        this.rightIconView = rightIconView;
    }

    /** Binds the row's current views: its icons, title, content and the row itself. */
    public void bindViews(ImageView leftIconView, ImageView rightIconView, TextView titleView, View contentView, View itemView) {
        // Going through setIconViews means both binding paths fill the same icon view fields.
        setIconViews(leftIconView, rightIconView);
        this.titleView = titleView;
        this.contentView = contentView;
        this.itemView = itemView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getContentView() {
        return contentView;
    }

    public View getItemView() {
        return itemView;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ListItemInfo)) {
            return false;
        }
        ListItemInfo other = (ListItemInfo) o;
        return id == other.id && (title == null ? other.title == null : title.equals(other.title));
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal rows give equal hash codes; for
        // example id 0 with a null title hashes to 0.
        return 31 * id + (title == null ? 0 : title.hashCode());
    }
}
