/*
 * Popup that shows a book's comment page in a WebView, with a title bar, a load progress bar and a
 * retry screen for failures. createControlPanel inflates the layout and creates the message
 * handler. Each show_ then calls initData, which builds the WebView through BookWebView with that
 * handler and loads the comment URL for the current book. WebView callbacks drive the progress bar
 * and the title. onError, also reached through message 1008, replaces the content with the error
 * layout until the retry button reloads the page.
 */
package org.geometerplus.android.fbreader;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.autumn.reader.R;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.listener.WebViewCallback;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.TitleBarView;
import com.alretec.reader.webview.BookWebView;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class CommentPopup extends CustomPopupPanel implements View.OnClickListener, WebViewCallback {
	final static String ID = "show_comment_popup";
	private WebView mWebView = null;
	private ProgressBar mProgress;
	private RelativeLayout mBgRelativeLayout;
	private TitleBarView mTitleBarView;
	private LinearLayout mOnlineErrLayout;
	/**
	 * Base comment URL ending in "&id=". initData appends the book id and an is_tushu flag to it.
	 */
	private String mUrlStr = com.alretec.reader.api.UrlBuilder.buildUrl("comment", "comment") + "&id=";
	/**
	 * When the activity has no base book, this keeps its last value, or stays empty, and is still
	 * appended to the URL.
	 */
	private String mBookIdStr = "";
	private Handler mHandler;

	CommentPopup(FBReaderApp fbreader){
		super(fbreader);
		this.mFbReaderApp = fbreader;
		com.alretec.reader.util.Logger.e("qzx", "BookOverPopup----");
	}
	@Override
	public void createControlPanel(FBReader fbreader, RelativeLayout root) {
		if (myWindow == null || fbreader != (myWindow.getActivity())) {
			mActivity = fbreader;
			myWindow = new CustomPopupWindow(fbreader,root, CustomPopupWindow.Location.BottomTopMenu);
			LayoutInflater inflater = fbreader.getLayoutInflater();
			View control = inflater.inflate(R.layout.dm, myWindow, false);
			myWindow.addView(control);
			initTitleBar(control);
			initView(control);
		}
	}

	@Override
	public void createControlPanel(FBReader fbreader, RelativeLayout root, Object... params) {
		createControlPanel(fbreader, root);
		com.alretec.reader.util.Logger.e("qzx", "createControlPanel----");
	}

	private void initView(View control) {
		mBgRelativeLayout = (RelativeLayout) control.findViewById(R.id.ur);
		mProgress = (ProgressBar) control.findViewById(R.id.r5);
		mWebView = (WebView) control.findViewById(R.id.adt);
		mOnlineErrLayout = (LinearLayout) control.findViewById(R.id.a8r);
		mOnlineErrLayout.setVisibility(View.GONE);
		Button button = (Button) control.findViewById(R.id.a8u);
		button.setOnClickListener(this);
		// The handler must exist before initData passes it to BookWebView, so it is created here,
		// at panel creation.
		initHandler();
	}

	private void initData(){
		mBgRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != myWindow && null != mActivity) {
					mActivity.hideActivatePopup();
				}
			}
		});
		// Runs on every show_, so the WebView is rebuilt through BookWebView and the page loaded
		// again each time the popup opens.
		mWebView = BookWebView.getInstance(mActivity, this,mHandler).createWebView(mWebView);
		// Tushu books use getId and others use getUrl_id. For example, tushu id 42 gives
		// "...&id=42&is_tushu=1".
		if (mActivity != null && mActivity.getBaseBook() != null) {
			if(mActivity.isTushu()){
				mBookIdStr = mActivity.getBaseBook().getId() + "&is_tushu=1";
			}
			else{
				mBookIdStr = mActivity.getBaseBook().getUrl_id() + "&is_tushu=0";
			}
		}
		mWebView.loadUrl(mUrlStr + mBookIdStr);
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	protected void show_() {
		super.show_();
		com.alretec.reader.util.Logger.e("qzx", "show_----");
		if (null != myWindow) {
			initData();
		}
		show();
	}

	private void show(){
		com.alretec.reader.util.Logger.e("qzx", "show----");
		if (null != myWindow) {
			Animation animation2 = AnimationUtils.loadAnimation(mActivity, R.anim.a7);
			myWindow.startAnimation(animation2);
		}
	}

	@Override
	protected void hide_() {
		super.hide_();
		if (null != myWindow) {
			Animation animation2 = AnimationUtils.loadAnimation(mActivity, R.anim.a8);
			myWindow.startAnimation(animation2);
		}
	}

	@Override
	protected void update() {

	}

	private void initTitleBar(View control){
		mTitleBarView = (TitleBarView) control.findViewById(R.id.d_);
		mTitleBarView.setCenterTitle("评论");
		mTitleBarView.setBtnListener(new TitleBarListener() {
			@Override
			public void btnRightListener(View view) {

			}

			@Override
			public void btnLeftListener(View view) {
				// Back goes through the WebView history first and closes the popup only when there
				// is no page to go back to.
				if (mWebView.canGoBack()) { // 表示按返回键 时的操作
					mWebView.goBack();
				}
				else if (mActivity != null) {
					mActivity.hideActivatePopup();
				}
			}
		});
	}

	private void initHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Message code 1008 goes to onError with code 404 and null WebView and
					// strings.
					case 1008:
						CommentPopup.this.onError(null, 404, null, null);
						break;
					default:
						break;

				}
			}
		};
	}



	@Override
	public void onLoad(WebView webView, int i) {
			mProgress.setVisibility(View.VISIBLE);
			mProgress.setProgress(i);
			mProgress.clearAnimation();
	}

	@Override
	public void onFinish() {
		// The bar is set GONE right after the fade starts, so onLoad must make it VISIBLE again
		// for the next load.
		Animation localAnimation = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
		localAnimation.setFillBefore(true);
		localAnimation.setFillAfter(true);
		localAnimation.setFillEnabled(true);
		mProgress.startAnimation(localAnimation);
		mProgress.setVisibility(View.GONE);
	}

	@Override
	public void onSetTitle(WebView webView, String s) {
		if (mTitleBarView != null) {
			mTitleBarView.setCenterTitle(s);
		}
	}

	public void setCenterTitle(String title) {
		if (mTitleBarView != null) {
			mTitleBarView.setCenterTitle(title);
		}
	}

	@Override
	public void onError(WebView webView, int i, String s, String s1) {
		// Hides the content container and shows the error layout; the retry branch in onClick
		// switches both back.
		mBgRelativeLayout.setVisibility(View.GONE);
		mOnlineErrLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.a8u:
				// Retry reloads the WebView's current URL only when the network is available.
				// Without a network it shows a toast and the error layout stays.
				if (NetworkUtil.isNetworkAvailable()) {
					mOnlineErrLayout.setVisibility(View.GONE);
					mWebView.clearView();
					mBgRelativeLayout.setVisibility(View.VISIBLE);
					mWebView.loadUrl(mWebView.getUrl());
				} else {
					ToastUtil.showToast(mActivity.getString(R.string.ge));
				}
				break;
		}
	}

}
