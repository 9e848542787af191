/*
 * Callback interface with two no-argument notifications that implementers handle.
 */
package com.app.carcshj.Common;

public interface OnEmptyViewClickListener {
    void onEmptyViewClicked();
    void onOfflineViewClicked();
}
