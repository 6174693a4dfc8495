package org.geometerplus.fbreader.fbreader;

import com.alretec.reader.entities.BaseBook;

/**
 * Stand-in for the book engine's application object (the engine is outside code that no registry
 * serves). Only the members the app calls. There is one instance while the reader has one.
 */
public class FBReaderApp {
    private static FBReaderApp instance;

    public FBReaderApp() {
        instance = this;
    }

    public static FBReaderApp Instance() {
        return instance;
    }

    /** The auto-buy flag of a book changed in the settings; this stand-in keeps no open book model. */
    public void notifyUpdateAutoBuyInfo(BaseBook book) {
    }
}
