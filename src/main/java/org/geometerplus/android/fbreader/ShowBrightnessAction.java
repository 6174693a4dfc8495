/*
 * Opens the brightness popup, and is offered only when the current text view has a model with
 * paragraphs.
 */
package org.geometerplus.android.fbreader;

import com.alretec.reader.util.Logger;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextView;

class ShowBrightnessAction extends FBAndroidAction {
	
	ShowBrightnessAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	public boolean isVisible() {
		final ZLTextView view = (ZLTextView)Reader.getCurrentView();
		final ZLTextModel textModel = view.getModel();
		// With no model or with zero paragraphs, the action is hidden.
		return textModel != null && textModel.getParagraphsNumber() != 0;
	}

	@Override
	protected void run(Object ...params) {
        Logger.info("ActionCode.SHOW_CONTROL_BRIGHTNESS");
		// Params are ignored, and the popup id is fixed.
		BaseActivity.showPopup("show_control_brightness");
	}
}
