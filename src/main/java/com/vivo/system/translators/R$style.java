/*
 * Integer ids of styles and themes; a theme id is applied with setTheme, which affects only views
 * inflated after the call, so it has to come before setContentView to affect that layout.
 */
package com.vivo.system.translators;

public final class R$style {
    public static final int AppThemeNoActionBar = 2131886097;

    public static final int Base_Theme_MyApplication = 2131886200;

    public static final int FullscreenActionBarCardStyle = 2131886368;

    public static final int FullscreenActionBarStyle = 2131886369;

    public static final int JoviTranslateStyle = 2131886372;

    public static final int NoLightActionBarStyle = 2131886394;

    public static final int Theme_MyApplication = 2131886802;

    private R$style() {
    }
}
