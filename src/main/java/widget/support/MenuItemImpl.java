/*
 * Implements MenuItem for a toolbar item shown either by a VMenuItemView it creates itself
 * (initWithMenuView) or by a view the caller supplies (initWithView, kept as fallbackView).
 * Setters cache values in fields and push them to whichever view exists. Getters for title, icon,
 * enabled, visible and alpha read from the created view first. Changes to show-as-action, the
 * action view, visibility and expansion are reported to the toolbar's menu layout, menuView, which
 * only the init methods set, so those calls need an init first. Icon and title setters may switch
 * the view's display mode through applyUiMode. Shortcuts, submenus, action providers and the item
 * click listener are accepted but not stored.
 */
package widget.support;

import android.compat.annotation.UnsupportedAppUsage;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VMenuItemView;

import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.IconLoader;
import com.torviria.widget.toolbar.R$id;
import com.torviria.widget.toolbar.TintUtils;
import com.torviria.widget.toolbar.ToolbarUtils;

public class MenuItemImpl implements MenuItem {
    private final Context context;
    private View fallbackView;
    private VMenuItemView menuItemView;
    private ColorStateList savedTintList = null;
    private int itemId;
    private int order;
    private CharSequence title;
    private ColorStateList tintList = null;
    private PorterDuff.Mode tintMode;
    private Intent intent = null;
    /**
     * -1 means no resource icon. applyUiMode and setIconDrawable reset it to -1, and
     * setTintFollowSystem tests it with ResUtils.isValidResId.
     */
    private int iconResId = -1;
    private int uiMode = 0;
    private String iconName = null;
    private boolean checkable;
    private boolean checked;
    private boolean tintFollowSystem;
    private CharSequence description;
    private View actionView;
    /**
     * Starts as 2, the MenuItem SHOW_AS_ACTION_ALWAYS value. setShowAsAction and setActionView
     * change it and report the change to menuView.
     */
    private int showAsAction = 2;
    private boolean actionViewExpanded = false;
    /**
     * Cached copy that setVisibilityState compares against, so the menu layout hears only real
     * changes.
     */
    private int visibility = View.VISIBLE;
    /**
     * The toolbar's menu layout, set only by the two init methods. The collapse, expand,
     * show-as-action, action-view and expansion-state calls dereference it.
     */
    private VActionMenuViewInternal menuView;
    private OnActionExpandListener actionExpandListener;

    public MenuItemImpl(Context context) {
        this.context = context;
    }

    /**
     * Switches the item view to mode 0 only when the new icon is usable. It returns early if the
     * view's current mode counts as text-only, or if the icon is null, an empty String, or an
     * Integer that is not a valid resource id after conversion (for example -1). A Drawable or a
     * valid boxed id from setIconRes reaches applyUiMode(0).
     */
    private void updateIconMode(Object o) {
        if (ToolbarUtils.isTextOnlyMode(getMenuViewUiMode())) {
            return;
        }
        if (o == null) {
            return;
        }
        if ((o instanceof String) && StringUtils2.isEmpty(((String) o))) {
            return;
        }
        if ((o instanceof Integer) && !ResUtils.isValidResId(StringUtils2.toInt(o, -1))) {
            return;
        }
        applyUiMode(0);
    }

    /**
     * Counterpart of updateIconMode for text. It is skipped when the view's mode counts as
     * icon-only or when the title is null or empty after String.valueOf; otherwise it calls
     * applyUiMode(4).
     */
    private void updateTitle(CharSequence title) {
        if (ToolbarUtils.isIconOnlyMode(getMenuViewUiMode())) {
            return;
        }
        if (title == null || StringUtils2.isEmpty(String.valueOf(title))) {
            return;
        }
        applyUiMode(4);
    }

    /**
     * Asks the created view's parent to lay out again. If that view is absent or unattached, the
     * fallback view's parent is tried instead. Nothing happens when neither view has a parent.
     */
    private void requestParentLayout() {
        if (menuItemView != null && menuItemView.getParent() != null) {
            menuItemView.getParent().requestLayout();
        } else if (fallbackView != null && fallbackView.getParent() != null) {
            fallbackView.getParent().requestLayout();
        }
    }

    public MenuItem setTextGravity(int gravity) {
        if (menuItemView != null) {
            menuItemView.setGravity(gravity);
        }
        return this;
    }

    /**
     * The mode check runs before iconResId is stored, so even if applyUiMode clears the icon
     * fields, the assignment below keeps the new id. iconName is cleared so that
     * setTintFollowSystem takes the resource branch.
     */
    public MenuItem setIconRes(int res, boolean followSystemColor) {
        this.tintFollowSystem = followSystemColor;
        updateIconMode(res);
        this.iconResId = res;
        iconName = null;
        if (menuItemView != null) {
            menuItemView.L();
            menuItemView.setIcon(IconLoader.getInstance().loadIcon(context, res, true));
        }
        return this;
    }

    public MenuItem setIconDrawable(Drawable icon, boolean followSystemColor) {
        this.tintFollowSystem = followSystemColor;
        updateIconMode(icon);
        this.iconResId = -1;
        this.iconName = null;
        if (menuItemView != null) {
            menuItemView.L();
            menuItemView.setIcon(icon);
        }
        return this;
    }

    /**
     * A tint list set on its own gets SRC_IN as its mode when no mode has been chosen yet; an
     * existing mode is kept.
     */
    public MenuItem setTintList(ColorStateList tint) {
        tintList = tint;
        if (tintMode == null) {
            tintMode = PorterDuff.Mode.SRC_IN;
        }
        setTintListAndMode(tint, tintMode);
        return this;
    }

    /**
     * The values are stored even when there is no item view, so getTintList and getTintMode still
     * report them. Only the created item view receives them; the fallback view never does.
     */
    public MenuItem setTintListAndMode(ColorStateList tint, PorterDuff.Mode tintMode) {
        tintList = tint;
        this.tintMode = tintMode;
        if (menuItemView != null) {
            menuItemView.getIcon();
        }
        if (menuItemView != null) {
            menuItemView.I(tint, this.tintMode);
        }
        return this;
    }

    public MenuItem setTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
        setTintListAndMode(tintList, mode);
        return this;
    }

    public void setUiMode(int mode) {
        this.uiMode = mode;
    }

    /**
     * Icon-only mode clears the cached icon id and name. Text-only mode clears the cached title
     * and the view's text. In both cases the mode then goes to the item view if one exists. The
     * view's current icon itself is not touched here.
     */
    public void applyUiMode(int uiMode) {
        if (ToolbarUtils.isIconOnlyMode(uiMode)) {
            iconResId = -1;
            iconName = null;
        } else if (ToolbarUtils.isTextOnlyMode(uiMode)) {
            title = null;
            if (menuItemView != null) {
                menuItemView.setText(null);
            }
        }
        if (menuItemView != null) {
            menuItemView.setCurMenuViewUIMode(uiMode);
        }
    }

    public MenuItem setClickListener(View.OnClickListener listener) {
        ViewUtils.setClickListenerOrUnclickable(menuItemView, listener);
        ViewUtils.setClickListenerOrUnclickable(fallbackView, listener);
        return this;
    }

    /**
     * Both views get the value, and a relayout is requested on every call. menuView.K is called
     * only on a real change: the first setVisible(false) turns VISIBLE into GONE and notifies,
     * while a second identical call does not.
     */
    public MenuItem setVisibilityState(int visibility) {
        ViewUtils.setVisibilityIfChanged(menuItemView, visibility);
        ViewUtils.setVisibilityIfChanged(fallbackView, visibility);
        requestParentLayout();
        if (this.visibility != visibility) {
            this.visibility = visibility;
            if (menuView != null)
                menuView.K(itemId, visibility);
        }
        return this;
    }

    /**
     * Reapplies tint without choosing a new icon. With a valid resource id, the view is given its
     * own current icon again; otherwise a non-empty icon name goes through TintUtils. Nothing
     * happens without a created item view.
     */
    public void setTintFollowSystem(boolean followSystem) {
        tintFollowSystem = followSystem;
        if (menuItemView != null) {
            if (ResUtils.isValidResId(getIconResId())) {
                menuItemView.setIcon(menuItemView.getIcon());
            } else if (!StringUtils2.isEmpty(iconName)) {
                TintUtils.applyTint(menuItemView, getIconName(), isTintFollowSystem());
            }
        }
    }

    public float getAlpha() {
        if (menuItemView != null) {
            return ViewUtils.getAlpha(menuItemView);
        }
        return ViewUtils.getAlpha(fallbackView);
    }

    @Override
    public boolean collapseActionView() {
        if (actionView == null) {
            return true;
        }
        if (!isActionViewExpanded()) {
            return true;
        }
        if (actionExpandListener != null) {
            if (!actionExpandListener.onMenuItemActionCollapse(this)) {
                return false;
            }
        }
        return menuView.r(this);
    }

    public CharSequence getDescription() {
        return description;
    }

    public int getIconResId() {
        return iconResId;
    }

    @Override
    public boolean expandActionView() {
        if (!hasActionView()) {
            return false;
        }
        if (isActionViewExpanded()) {
            return false;
        }
        if (actionExpandListener != null && !actionExpandListener.onMenuItemActionExpand(this)) {
            return false;
        }
        return menuView.u(this);
    }

    public ColorStateList getTintList() {
        return tintList;
    }

    public PorterDuff.Mode getTintMode() {
        return tintMode;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    @Override
    public CharSequence getContentDescription() {
        return getDescription();
    }

    @Override
    public int getGroupId() {
        return 1;
    }

    @Override
    public Drawable getIcon() {
        if (menuItemView == null) {
            return null;

        }
        return menuItemView.getIcon();
    }

    @Override
    public ColorStateList getIconTintList() {
        return getTintList();
    }

    @Override
    public PorterDuff.Mode getIconTintMode() {
        return getTintMode();
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public char getNumericShortcut() {
        return 0;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public CharSequence getTitle() {
        // With a created item view, the title is read back from its text, so it reflects any
        // clearing done by applyUiMode. With only a fallback view, the cached field is returned.
        if (menuItemView != null) {
            return menuItemView.getText();
        }
        return title;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return null;
    }

    @Override
    public CharSequence getTooltipText() {
        return null;
    }

    public String getIconName() {
        return iconName;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    public int getUiMode() {
        return uiMode;
    }

    @Override
    public boolean isActionViewExpanded() {
        return actionViewExpanded;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isEnabled() {
        if (menuItemView != null) {
            return ViewUtils.isClickableEnabled(menuItemView);
        }
        return ViewUtils.isClickableEnabled(fallbackView);
    }

    @Override
    public boolean isVisible() {
        if (menuItemView != null) {
            return ViewUtils.isVisible(menuItemView);
        }
        return ViewUtils.isVisible(fallbackView);
    }

    public int getMenuViewUiMode() {
        // Returns -1 when there is no created item view. updateIconMode and updateTitle pass that
        // value to ToolbarUtils like any other mode.
        if (menuItemView == null) {
            return -1;
        }
        return menuItemView.getCurMenuViewUIMode();
    }

    public int getShowAsAction() {
        return showAsAction;
    }

    public ColorStateList getSavedTintList() {
        return savedTintList;
    }

    public View getActiveView() {
        // Prefers the created view, then the fallback view. The last branch is reached only when
        // both are null, so null is returned in that case.
        return menuItemView != null ? menuItemView : fallbackView != null ? fallbackView : menuItemView;
    }

    public boolean hasActionView() {
        return actionView != null;
    }

    /**
     * Binds a caller-supplied view as the fallback view, and returns unchanged once an action view
     * has been set. The title is set before the view is tagged.
     */
    public MenuItem initWithView(int itemId, int order, View view, CharSequence title, VToolbarInternal toolbar) {
        if (actionView != null) {
            return this;
        }
        this.menuView = toolbar.getMenuLayout();
        this.fallbackView = view;
        this.order = order;
        this.itemId = itemId;
        setTitle(title);
        // The tag lets code holding the view find this item under that key.
        ViewUtils.setTagValue(view, R$id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
        // The view takes the item id only if it has no id and the item id is positive. An item id
        // of 0 leaves NO_ID, and a view with its own id keeps it.
        if (fallbackView != null && fallbackView.getId() == View.NO_ID && this.itemId > 0) {
            fallbackView.setId(this.itemId);
        }
        return this;
    }

    /**
     * Creates the item's own VMenuItemView only once; a second call returns early and keeps the
     * first view. The view is created before setTitle so the title text reaches it.
     */
    public MenuItem initWithMenuView(int itemId, int order, CharSequence title, VToolbarInternal toolbar) {
        if (menuItemView != null) {
            return this;
        }
        this.menuView = toolbar.getMenuLayout();
        this.menuItemView = new VMenuItemView(context, toolbar, this);
        this.order = order;
        this.itemId = itemId;
        ViewUtils.setTagValue(menuItemView, R$id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
        setTitle(title);
        if (menuItemView != null && menuItemView.getId() == View.NO_ID && this.itemId > 0) {
            menuItemView.setId(this.itemId);
        }
        return this;
    }

    public boolean isTintFollowSystem() {
        return tintFollowSystem;
    }

    public MenuItem refreshItemView() {
        if (menuItemView != null) {
            menuItemView.B();
        }
        return this;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // Inflates against a throwaway LinearLayout without attaching, so the layout params are
        // built for a LinearLayout while the view stays parentless for setActionView(View).
        setActionView(LayoutInflater.from(context).inflate(resId, new LinearLayout(context), false));
        return this;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public MenuItem setContentDescription(CharSequence contentDescription) {
        return setContentDescriptionText(contentDescription);
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        ViewUtils.setEnabledSafe(menuItemView, enabled);
        ViewUtils.setEnabledSafe(fallbackView, enabled);
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        // setIconRes stores the id again and keeps the current tintFollowSystem value.
        this.iconResId = iconRes;
        setIconRes(iconRes, tintFollowSystem);
        return this;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        setIconDrawable(icon, tintFollowSystem);
        return this;
    }

    @Override
    public MenuItem setIconTintList(ColorStateList iconTintList) {
        return setTintList(iconTintList);
    }

    @Override
    public MenuItem setIconTintMode(PorterDuff.Mode iconTintMode) {
        return setTintMode(iconTintMode);
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        this.actionExpandListener = listener;
        return this;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        return this;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        if (showAsAction == actionEnum) {
            return;
        }
        showAsAction = actionEnum;
        menuView.J(this);
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        setShowAsAction(actionEnum);
        return this;
    }

    @Override
    public MenuItem setTitle(int resId) {
        setTitle(ResUtils.getStringRes(context, resId));
        return this;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        // updateTitle runs before the field is written. If the mode it applies is text-only,
        // applyUiMode clears the title and the view text, and the two assignments below then
        // restore the new title.
        updateTitle(title);
        this.title = title;

        if (menuItemView != null) {
            menuItemView.setText(title);
        }
        return this;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    @Override
    public MenuItem setTooltipText(CharSequence tooltipText) {
        return this;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        // Hidden items use GONE rather than INVISIBLE, so they give up their space in the layout.
        setVisibilityState(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Does nothing without a created item view. With one, all three tint fields are cleared before
     * the view refreshes through B, so the tint getters then return null.
     */
    public MenuItem resetTintState() {
        if (menuItemView != null) {
            tintMode = null;
            tintList = null;
            savedTintList = null;
            menuItemView.B();
        }
        return this;
    }

    @UnsupportedAppUsage
    public void setActionViewExpandedState(boolean actionViewExpandedState) {
        this.actionViewExpanded = actionViewExpandedState;
        ViewGroup.LayoutParams params = getActiveView().getLayoutParams();
        if (params instanceof VActionMenuViewInternal.d_2) {
            ((VActionMenuViewInternal.d_2) params).d = actionViewExpandedState;
        }
        menuView.L(false);
    }

    public MenuItem setAlphaValue(float alpha) {
        // Clamped to the range 0 to 1 before reaching either view: 1.5 becomes 1.0 and -0.2
        // becomes 0.0.
        float alphaToUse = Math.min(Math.max(alpha, 0f), 1f);
        ViewUtils.setAlphaClamped(menuItemView, alphaToUse);
        ViewUtils.setAlphaClamped(fallbackView, alphaToUse);
        return this;
    }

    public MenuItem setContentDescriptionText(CharSequence contentDescription) {
        // Stored even when there are no views, so getContentDescription can still return it.
        description = contentDescription;
        ViewUtils.setContentDescriptionSafe(menuItemView, description);
        ViewUtils.setContentDescriptionSafe(fallbackView, description);
        return this;
    }

    public MenuItem setCustomMenuTintFollowSystem(boolean followSystem) {
        if (menuItemView != null) {
            menuItemView.setCustomMenuTintFolllowSystemColor(followSystem);
        }
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        actionView = view;
        if (!StringUtils2.hasFlag(showAsAction, 1)) {
            this.showAsAction |= 0x21;
        }
        menuView.J(this);
        return this;
    }
}
