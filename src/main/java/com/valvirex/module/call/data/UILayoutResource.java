package com.valvirex.module.call.data;

/**
 * A view that video can be rendered into, known by its view id.
 */
public class UILayoutResource {

    public final int viewId;

    public UILayoutResource(int viewId) {
        this.viewId = viewId;
    }
}
