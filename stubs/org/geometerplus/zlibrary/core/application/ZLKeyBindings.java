/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.application;

import android.view.KeyEvent;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

/**
 * The action bound to each key (short or long press), kept as an engine option. The volume keys
 * turn pages unless bound otherwise; other keys are bound to nothing ("none").
 */
public final class ZLKeyBindings {
    private static final String NONE = "none";

    private ZLStringOption getOption(int key, boolean longPress) {
        String defaultValue = NONE;
        if (!longPress && key == KeyEvent.KEYCODE_VOLUME_DOWN) {
            defaultValue = "volumeKeyScrollForward";
        } else if (!longPress && key == KeyEvent.KEYCODE_VOLUME_UP) {
            defaultValue = "volumeKeyScrollBackward";
        }
        return new ZLStringOption(longPress ? "LongPressKeys" : "Keys", String.valueOf(key), defaultValue);
    }

    public void bindKey(int key, boolean longPress, String actionId) {
        getOption(key, longPress).setValue(actionId);
    }

    public String getBinding(int key, boolean longPress) {
        return getOption(key, longPress).getValue();
    }
}
