package com.vivo.translator.ui.custom.lancontroller;

/**
 * One row of a language list: a language (model) or, when model is null, a section title ("0" for
 * the common-language slot, "zh-tip" for the Chinese tip, else the section letter). The lists'
 * views read the two under different names (model/lanModel, title/text/label): each pair holds the
 * same value.
 */
public class LanItem {
    public final LanModel model;
    public final LanModel lanModel;
    public final String title;
    public final String text;
    public final String label;

    public LanItem(LanModel model, String title) {
        this.model = model;
        this.lanModel = model;
        this.title = title;
        this.text = title;
        this.label = title;
    }
}
