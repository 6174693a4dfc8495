/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.options;

public class ZLIntegerRangeOption extends ZLOption {
    public final int MinValue;
    public final int MaxValue;
    private final int defaultValue;

    public ZLIntegerRangeOption(String group, String optionName, int minValue, int maxValue, int defaultValue) {
        super(group, optionName);
        MinValue = minValue;
        MaxValue = maxValue;
        this.defaultValue = defaultValue;
    }

    public int getValue() {
        return prefs().getInt(key, defaultValue);
    }

    public void setValue(int value) {
        prefs().edit().putInt(key, Math.max(MinValue, Math.min(MaxValue, value))).apply();
    }
}
