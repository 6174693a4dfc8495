package com.alretec.reader.app;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses "Test" + the manifest's application class name when such a class is on the test class path.
 * Robolectric's ApplicationInfo has no nativeLibraryDir, so SoLoader.init (called by Fresco.initialize) would
 * throw a NullPointerException; SoLoader's own test mode makes init a no-op and keeps the real Fresco.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
