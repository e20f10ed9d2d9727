package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torviria.core.utils.ResUtils;

import java.util.Objects;
import java.util.UUID;



/**
 * VLinearMenuItem for v-linear-menu.
 * <p>
 * This class represents a menu item in the VLinearMenuView, providing properties and methods
 * to configure and manage its appearance, behavior, and state.
 *
*/
public class VLinearMenuItem implements IMenuItem {

    /** The icon drawable of the menu item. */
    private Drawable icon;

    /** The icon resource ID of the menu item. */
    private int iconResId;

    /** The title of the menu item. */
    private String title;

    /** The order of the menu item in the menu. */
    private int order;

    /** The unique identifier of the menu item. */
    private int itemId;

    /** The string identifier of the menu item. */
    private String identifier;

    /** The type of the menu item. */
    private int menuType = 0;

    /** Indicates whether the menu item is enabled. */
    private boolean enabled = true;

    /** Indicates whether the menu item is selected. */
    private boolean selected = false;

    /** Indicates whether the menu item is visible. */
    private boolean visible = true;

    /** The alpha (transparency) value of the menu item. */
    private float alpha = 1f;

    /** The group ID of the menu item. */
    private int groupId = -1;

    /** Indicates whether the menu item is clickable. */
    private boolean clickable = true;

    /** The checked state of the menu item (for checkable items). */
    private boolean checked = false;

    /**
     * These views are set only by bindViews and stay null until then, so every setter that touches
     * them checks for null first.
     */
    private View itemView;

    private View secondaryView;

    private View contentView;

    private ImageButton iconButton;

    private TextView titleView;

    private int position;

    /**
     * Set by bindViews and never cleared in this class; only toString reports it.
     */
    private boolean inflated;

    /**
     * Generates a new unique ID for the menu item.
     *
     * @return The updated `VLinearMenuItem` instance with the new ID.
     */
    public VLinearMenuItem generateItemId() {
        // Only the 32-bit hash of the time-plus-UUID string is kept, so two items can still end up
        // with the same itemId.
        String id = System.currentTimeMillis() + "-" + UUID.randomUUID();;
        setItemId(id.hashCode());
        return this;
    }

    /**
     * Sets the checked state of the menu item.
     *
     * @param checked True if the item is checked, false otherwise.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns the checked state of the menu item.
     *
     * @return True if the item is checked, false otherwise.
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * Creates a new instance of `VLinearMenuItem` with the specified order.
     *
     * @param order The order of the menu item in the menu.
     */
    public VLinearMenuItem(int order) {
        this(null, null, order);
    }

    /**
     * Creates a new instance of `VLinearMenuItem` with the specified icon, title, and order.
     *
     * @param icon  The icon drawable of the menu item.
     * @param title The title of the menu item.
     * @param order The order of the menu item in the menu.
     */
    public VLinearMenuItem(Drawable icon, String title, int order) {
        // The id is generated first. setIcon resets iconResId to 0, so every new item starts with
        // no resource icon.
        generateItemId();
        setIcon(icon);
        setTitle(title);
        setOrder(order);
        menuType = 0;
    }

    /**
     * Returns the icon drawable of the menu item.
     *
     * @return The icon drawable.
     */
    @Override
    public Drawable getIcon() {
        return icon;
    }

    /**
     * Sets the icon drawable of the menu item.
     *
     * @param icon The icon drawable to set.
     * @return The updated `VLinearMenuItem` instance.
     */
    public VLinearMenuItem setIcon(Drawable icon) {
        // Clears any earlier resource ID so the item no longer carries both. equals and hashCode
        // compare both fields.
        this.iconResId = 0;
        this.icon = icon;
        return this;
    }

    /**
     * Returns the string identifier of the menu item.
     *
     * @return The string identifier.
     */
    @Override
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Only stores the views. The current selected and enabled flags are not pushed to them here,
     * so they stay unapplied until setSelected, applySelectedState or setEnabled is called.
     */
    void bindViews(View itemView,View secondaryView,View contentView, ImageButton iconButton, TextView title) {
        inflated = true;
        this.itemView = itemView;
        this.secondaryView = secondaryView;
        this.contentView = contentView;
        this.iconButton = iconButton;
        this.titleView = title;
    }

    /**
     * Returns the icon resource ID of the menu item.
     *
     * @return The icon resource ID.
     */
    @Override
    public int getIconResId() {
        return iconResId;
    }

    /**
     * Returns the title of the menu item.
     *
     * @return The title.
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title of the menu item.
     *
     * @param title The title to set.
     * @return The updated `VLinearMenuItem` instance.
     */
    public VLinearMenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Returns the order of the menu item in the menu.
     *
     * @return The order of the menu item.
     */
    public int getOrder() {
        return order;
    }

    /**
     * Sets the order of the menu item in the menu.
     *
     * @param order The order to set.
     * @return The updated `VLinearMenuItem` instance.
     */
    public VLinearMenuItem setOrder(int order) {
        this.order = order;
        return this;
    }

    /**
     * Sets the selection state of the menu item.
     *
     * @param selected True if the item is selected, false otherwise.
     */
    public VLinearMenuItem setSelected(boolean selected) {
        // Before bindViews, only the field changes, because applySelectedState skips null views.
        this.selected = selected;
        applySelectedState(selected);
        return this;
    }

    /**
     * Sets both activated and selected on every bound view, so state lists keyed on either state
     * follow the item.
     */
    void applySelectedState(boolean selected) {
        View root = itemView;
        if (root != null) {
            root.setActivated(selected);
            root.setSelected(selected);
        }
        View secondary = secondaryView;
        if (secondary != null) {
            secondary.setActivated(selected);
            secondary.setSelected(selected);
        }
        View content = contentView;
        if (content != null) {
            content.setActivated(selected);
            content.setSelected(selected);
        }
        if (iconButton != null) {
            iconButton.setActivated(selected);
            iconButton.setSelected(selected);
        }
        if (titleView != null) {
            titleView.setActivated(selected);
            titleView.setSelected(selected);
        }
    }

    /**
     * Replaces the generated id. equals and hashCode both depend on it, so changing it while the
     * item sits in a hashed collection makes it impossible to find there.
     */
    public VLinearMenuItem setItemId(int itemId) {
        this.itemId = itemId;
        return this;
    }

    /**
     * Returns the selection state of the menu item.
     *
     * @return True if the item is selected, false otherwise.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns the type of the menu item.
     *
     * @return The type of the menu item.
     */
    public int getMenuType() {
        return menuType;
    }

    /**
     * Returns the unique ID of the menu item.
     *
     * @return The unique ID.
     */
    @Override
    public int getItemId() {
        return itemId;
    }

    /**
     * Sets the position of the item in the menu.
     *
     * @param position The position of the item.
     */
    void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns the enabled state of the menu item.
     *
     * @return True if the item is enabled, false otherwise.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled state of the menu item.
     *
     * @param enabled True to enable the item, false to disable it.
     * @return The updated `VLinearMenuItem` instance.
     */
    public VLinearMenuItem setEnabled(boolean enabled) {
        // Same pattern as the selected state: the field is always stored, and only views already
        // bound are updated.
        this.enabled = enabled;
        if (itemView != null) {
            itemView.setEnabled(enabled);
        }
        if(secondaryView != null) {
            secondaryView.setEnabled(enabled);
        }
        if (contentView != null) {
            contentView.setEnabled(enabled);
        }
        if (iconButton != null) {
            iconButton.setEnabled(enabled);
        }
        if (titleView != null) {
            titleView.setEnabled(enabled);
        }
        return this;
    }

    /**
     * Returns the visibility state of the menu item.
     *
     * @return True if the item is visible, false otherwise.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns the alpha (transparency) value of the menu item.
     *
     * @return The alpha value.
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * Returns the group ID of the menu item.
     *
     * @return The group ID.
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * Returns the clickable state of the menu item.
     *
     * @return True if the item is clickable, false otherwise.
     */
    public boolean isClickable() {
        return clickable;
    }

    /**
     * Returns a string representation of the menu item.
     *
     * @return The string representation of the menu item.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Menu{");
        sb.append("icon.isNotNull=").append(icon != null);
        sb.append(", title='").append(title).append('\'');
        sb.append(", order=").append(order);
        sb.append(", menuType=").append(menuType);
        sb.append(", isEnable=").append(enabled);
        sb.append(", isItemSelected=").append(selected);
        sb.append(", isInflated=").append(inflated);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Checks if this `VLinearMenuItem` is equal to another object.
     *
     * @param o The object to compare with.
     * @return True if the objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // Two items built with identical content are still unequal, because each constructor
        // generates its own itemId. Type, enabled, selected, visibility and alpha are never
        // compared.
        if (this == o) {
            return true;
        }
        if (!(o instanceof VLinearMenuItem)) {
            return false;
        }
        VLinearMenuItem that = (VLinearMenuItem) o;
        // Equal when order, id, icon, icon resource and title all match.
        return getOrder() == that.getOrder() && getItemId() == that.getItemId() &&
                Objects.equals(getIcon(), that.getIcon()) && Objects.equals(getIconResId(), that.getIconResId()) && Objects.equals(getTitle(), that.getTitle());
    }

    /**
     * Generates a hash code for the menu item.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Uses the same five fields as equals. Keep both in step when adding or removing a field.
        return Objects.hash(getIcon(), getIconResId(), getTitle(), getOrder(), getItemId());
    }

    /**
     * The resource ID wins. The stored drawable is returned only when the resource lookup gives
     * null.
     */
    static Drawable resolveIcon(VLinearMenuItem item, Context context) {
        Drawable iconDrawable = ResUtils.getDrawableRes(context, item.getIconResId());
        if (iconDrawable != null) {
            return iconDrawable;
        }

        return item.getIcon();
    }

    public interface MenuItemContainer {
    }

    /**
     * Returns the container of the menu item.
     *
     * @return Always null.
     */
    public MenuItemContainer getContainer() {
        return null;
    }

    public View getContentView() {
        return contentView;
    }

    public ImageButton getIconButton() {
        return iconButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

}
