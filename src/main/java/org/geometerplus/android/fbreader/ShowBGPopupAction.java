/*
 * Opens the background settings popup, and is offered only when the current view has text to show.
 */
package org.geometerplus.android.fbreader;

import com.alretec.reader.util.Logger;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextView;

/**
 * 显示设置背景弹出窗口
 *
 */
class ShowBGPopupAction extends FBAndroidAction {
	
	ShowBGPopupAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}
	
	@Override
	public boolean isVisible() {
		// Assumes the current view is a ZLTextView; the action is visible only when its model
		// exists and has a nonzero paragraph count.
		final ZLTextView view = (ZLTextView)Reader.getCurrentView();
		final ZLTextModel textModel = view.getModel();
		return textModel != null && textModel.getParagraphsNumber() != 0;
	}

	@Override
	protected void run(Object... params) {
	    Logger.info("ShowBGPopupAction, ActionCode.CONTROL_BG_POPUP");
		// Any params are ignored.
		BaseActivity.showPopup("control_bg_popup");
	}
}
