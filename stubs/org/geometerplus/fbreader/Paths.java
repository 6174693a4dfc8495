/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.fbreader;

import android.content.Context;

import org.geometerplus.zlibrary.core.util.SystemInfo;

public abstract class Paths {

    public static SystemInfo systemInfo(Context context) {
        final Context appContext = context.getApplicationContext();
        return new SystemInfo() {
            @Override
            public String tempDirectory() {
                return appContext.getCacheDir().getPath();
            }
        };
    }
}
