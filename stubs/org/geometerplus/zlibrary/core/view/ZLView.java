/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.view;

/**
 * A view the application shows; the reader's text view is one.
 */
public abstract class ZLView {
    private ZLViewEnums.CustomAnimation animationType = ZLViewEnums.CustomAnimation.slide;

    public ZLViewEnums.CustomAnimation getCustomAnimationType() {
        return animationType;
    }

    public void setCustomAnimationType(ZLViewEnums.CustomAnimation type) {
        animationType = type;
    }
}
