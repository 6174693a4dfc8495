/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.options;

/**
 * The engine's settings store; this stand-in's store (preferences) is always connected.
 */
public class Config {
    private static final Config ourInstance = new Config();

    public static Config Instance() {
        return ourInstance;
    }

    public void runOnConnect(Runnable runnable) {
        runnable.run();
    }
}
