/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.options;

public class ZLStringOption extends ZLOption {
    private final String defaultValue;

    public ZLStringOption(String group, String optionName, String defaultValue) {
        super(group, optionName);
        this.defaultValue = defaultValue;
    }

    public String getValue() {
        return prefs().getString(key, defaultValue);
    }

    public void setValue(String value) {
        prefs().edit().putString(key, value).apply();
    }
}
