package com.torviria.resmap.map;

import android.content.res.Resources;

/**
 * Maps a resource id to the variant of that resource for the current ROM.
 */
public interface MapInterface {
    int getMapId(Resources resources, int resId);

    void loadIsolateResourceXml(Resources resources, int xml);

    void setDemesticPattern(boolean demesticPattern);
}
