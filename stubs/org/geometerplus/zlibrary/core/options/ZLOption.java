/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.options;

import android.content.Context;
import android.content.SharedPreferences;

import com.alretec.reader.app.MainApplication;

/**
 * An engine setting kept in its own preferences file, by group and name.
 */
public abstract class ZLOption {
    protected final String key;

    protected ZLOption(String group, String optionName) {
        key = group + ":" + optionName;
    }

    protected static SharedPreferences prefs() {
        return MainApplication.getContext().getSharedPreferences("engine_options", Context.MODE_PRIVATE);
    }
}
