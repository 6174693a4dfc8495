/*
 * Opens whichever popup the caller names, optionally passing it one argument.
 */
package org.geometerplus.android.fbreader;

import com.alretec.reader.util.Logger;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

class ShowDialogPopupAction extends FBAndroidAction {
	
	ShowDialogPopupAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	public boolean isVisible() {	  
		// Always offered, unlike the text-dependent popup actions.
		return true;
	}
	
	@Override
	protected void run(Object... params) {
        // params[0] must be a String popup id: (id, node) calls showPopup(id, node) and (id) calls
        // showPopup(id); further params are ignored, and no params does nothing.
        if (params != null && params.length > 0) {
            String actionCode = (String) params[0];
            Logger.info("ShowReadPopupAction, ActionCode." + actionCode);
            if (params.length >= 2){
                BaseActivity.showPopup(actionCode, params[1]);
            } else {
                BaseActivity.showPopup(actionCode);
            }
        }
    }
}
