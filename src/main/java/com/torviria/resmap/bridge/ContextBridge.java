package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.torviria.resmap.map.MapInterface;

/**
 * A context that maps the resources asked through it to their ROM variants.
 */
public class ContextBridge extends ContextWrapper {
    private final MapInterface map;

    public ContextBridge(Context base, MapInterface map) {
        super(base);
        this.map = map;
    }

    /** The id of the ROM variant of the resource, or the id itself. */
    public int getResMapId(int resId) {
        return map == null ? resId : map.getMapId(getResources(), resId);
    }

    /** Reads the list of resources that keep their own id; returns this context. */
    public ContextBridge loadIsolateResourceXml(int xml) {
        if (map != null) {
            map.loadIsolateResourceXml(getResources(), xml);
        }
        return this;
    }
}
