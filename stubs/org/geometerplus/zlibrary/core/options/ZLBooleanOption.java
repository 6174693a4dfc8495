/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.options;

public class ZLBooleanOption extends ZLOption {
    private final boolean defaultValue;

    public ZLBooleanOption(String group, String optionName, boolean defaultValue) {
        super(group, optionName);
        this.defaultValue = defaultValue;
    }

    public boolean getValue() {
        return prefs().getBoolean(key, defaultValue);
    }

    public void setValue(boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
