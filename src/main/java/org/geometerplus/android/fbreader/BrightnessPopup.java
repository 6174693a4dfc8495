/*
 * Bottom reader panel that sets screen brightness, turns an eye-protection mode on and off, and
 * switches between following the system brightness and a stored reader brightness.
 * createControlPanel inflates the layout and wires every listener once per window. show_ and
 * update then sync the controls from SharedPreferences and the brightness config through
 * setupNavigation. The day and night color profiles each keep their own stored brightness and
 * follow-system flag, picked by whether the profile name is "defaultDark". The seek bar shows the
 * screen value minus 5.
 */
package org.geometerplus.android.fbreader;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.autumn.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.EyeProtectManager;
import com.alretec.reader.views.popup.popupwindondialog.EyeProtectTipDialog;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

final class BrightnessPopup extends CustomPopupPanel {
	final static String ID = "show_control_brightness";
	private static final String TAG = "BrightnessPopup";


	private int mBrightnessLevel;
	private SeekBar mSeekBar;
	/**
	 * Guards update(): while true, refreshes from stored state are skipped. runNavigation clears
	 * it before asking for the popup.
	 */
	private volatile boolean mIsInProgress;
	private TextView mEmptyMidContentTv;


	private ImageButton mBrightnessMinusButton;
	private ImageButton mBrightnessPlusButton;

	private LinearLayout mEyeProtectModeLayout;
	private LinearLayout mSystemBrightnessLayout;
	private TextView mEyeProtectModeView;
	private TextView mSystemBrightnessView;

	private ImageView mEyeProtectModeImg;
	private ImageView mSystemBrightnessImg;

	private SharedPreferences mSharedPreferences;


	BrightnessPopup(FBReaderApp fbreader) {
		super(fbreader);
		mFbReaderApp = fbreader;
	}

	public void runNavigation() {
		Logger.d(" run BrightnessPopup----");
		// Asks the app to show the popup only when the window is not built yet or is hidden, so a
		// call while it is visible does nothing.
		if (null == myWindow || myWindow != null && myWindow.getVisibility() == View.GONE) {
			mIsInProgress = false;
			Application.showPopup(ID);
		}

	}

	@Override
	public String getId() {
		return ID;
	}


	@Override
	protected void show_() {
		super.show_();
		if (myWindow != null) {
			setupNavigation();
		}
		show();
	}

	@Override
	protected void hide_() {
		if (myWindow != null) {
			// Starts the exit animation first; the real hide waits in the delayed runnable below.
			Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.a4);
			myWindow.startAnimation(anim);

			// The no-argument Handler binds to the calling thread's Looper, so hide_ must run on a
			// thread that has one, such as the UI thread. The runnable checks myWindow again
			// because it runs after ReaderConstants.softInputDelay.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null != myWindow) {
						myWindow.hide();
					}
				}
			}, ReaderConstants.softInputDelay);
		}

	}


	private void show() {
		if (null != myWindow) {
			Animation animation2 = AnimationUtils.loadAnimation(mActivity, R.anim.a3);
			myWindow.startAnimation(animation2);
		}
	}


	@Override
	protected void show_(Object... params) {
		super.show_(params);
		if (myWindow != null) {
			setupNavigation();
		}
		show();
	}


	@Override
	protected void update() {
		// Refreshes the controls from stored state only when no adjustment is in progress and the
		// window exists.
		if (!mIsInProgress && myWindow != null) {
			setupNavigation();
		}
	}

	@Override
	public void createControlPanel(FBReader fbreader, RelativeLayout root) {
		// Rebuilds only when no window exists or the activity has changed, so view fields and
		// listeners always belong to the current activity's layout.
		if (myWindow == null || fbreader != myWindow.getActivity()) {
			mActivity = fbreader;
			myWindow = new CustomPopupWindow(fbreader, root, CustomPopupWindow.Location.BottomTopMenu);
			LayoutInflater inflater = fbreader.getLayoutInflater();

			View control = inflater.inflate(R.layout.c_, myWindow, false);
			myWindow.addView(control);

			initView(control);
			initData();
		}
	}


	@Override
	public void createControlPanel(FBReader fbreader, RelativeLayout root, Object... params) {
		createControlPanel(fbreader, root);
	}

	private void initView(View control) {
		mEmptyMidContentTv = (TextView) control.findViewById(R.id.a_t);

		mSeekBar = (SeekBar) control.findViewById(R.id.q1);
		mBrightnessMinusButton = (ImageButton) control.findViewById(R.id.q0);
		mBrightnessPlusButton = (ImageButton) control.findViewById(R.id.q2);

		mEyeProtectModeLayout = (LinearLayout) control.findViewById(R.id.pu);
		mSystemBrightnessLayout = (LinearLayout) control.findViewById(R.id.px);
		mEyeProtectModeView = (TextView) control.findViewById(R.id.pw);
		mSystemBrightnessView = (TextView) control.findViewById(R.id.pz);

		mEyeProtectModeImg = (ImageView) control.findViewById(R.id.pv);
		mSystemBrightnessImg = (ImageView) control.findViewById(R.id.py);
	}


	private void initData() {
		mSharedPreferences = MainApplication.getSharePrefer();

		mEyeProtectModeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != mFbReaderApp && null != mActivity) {
					// Flips the stored flag, which defaults to off, so the first tap turns eye
					// protection on.
					boolean is_eye_protect = !mSharedPreferences.getBoolean("is_eye_protect",false);
					if (is_eye_protect){
						StatisticsUtil.recordEvent(MainApplication.getContext(), "read_eyeprotect_open");
						EyeProtectManager.getInstance().openEyeProtect();
					}else {
						StatisticsUtil.recordEvent(MainApplication.getContext(), "read_eyeprotect_close");
						EyeProtectManager.getInstance().closeEyeProtect();
					}
					setEyeProtectUI(is_eye_protect);
					// commit writes synchronously, unlike the apply calls used for the brightness
					// flags in this class.
					mSharedPreferences.edit().putBoolean("is_eye_protect",is_eye_protect).commit();
					// On MIUI a tip dialog opens, centered over the activity's R.id.fe view, on
					// every toggle until "is_eye_protect_setted_in_miui" is true.
					if (EyeProtectManager.isMiui() && !mSharedPreferences.getBoolean("is_eye_protect_setted_in_miui", false)) {
						if (mActivity != null) {
							EyeProtectTipDialog eyeProtectTipDialog = new EyeProtectTipDialog(mActivity);
							if (null != eyeProtectTipDialog && !eyeProtectTipDialog.isShowing()) {
								eyeProtectTipDialog.showAtLocation((View) mActivity.findViewById(R.id.fe), Gravity.CENTER, 0, 0);
							}
						}
					}

				}
			}
		});
		mEyeProtectModeLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only debug builds open the eye-protect settings popup on long press. Returning
				// false in other builds leaves the long press unconsumed.
				if (MainApplication.isDebug) {
					mActivity.hideActivatePopup();
					mActivity.showPopup("show_eye_protect_setting_popup");
					return true;
				}
				return false;
			}
		});

		mSystemBrightnessLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != mFbReaderApp && null != mActivity) {
					SharedPreferences.Editor edit = mSharedPreferences.edit();
					// Both follow-system flags default to true and both are negated, but only the
					// flag for the current profile is saved below.
					boolean isSysBrightness = mSharedPreferences.getBoolean("is_sys_brightness", true);
					boolean isSysNightBrightness = mSharedPreferences.getBoolean("is_sys_night_brightness", true);
					isSysBrightness = !isSysBrightness;
					isSysNightBrightness = !isSysNightBrightness;
					int brightness = 0;
					Logger.i("BrightnessPopup","getScreenBrightness(mActivity) before："+DisplayUtils.getScreenBrightness(mActivity));
					if ("defaultDark".equals(mFbReaderApp.ViewOptions.ColorProfileName.getValue())) {
						setSystemBrightnessUI(isSysNightBrightness);
						brightness = DisplayUtils.getBrightnessConfig().nightBrightness.getValue();
						// A stored night value of 0 falls back to the current screen brightness.
						brightness = brightness == 0 ? DisplayUtils.getScreenBrightness(mActivity) : brightness;
						// Turning follow-system on resets the window brightness and returns early,
						// so the seek bar keeps its position.
						if (isSysNightBrightness) {
							edit.putBoolean("is_sys_night_brightness", true).apply();
							DisplayUtils.resetScreenBrightness(mActivity);
							StatisticsUtil.recordEvent(MainApplication.getContext(), "read_systembright_open");
							return;
						} else {
							edit.putBoolean("is_sys_night_brightness", false).apply();
							StatisticsUtil.recordEvent(MainApplication.getContext(), "read_systembright_close");
						}


					} else {
						setSystemBrightnessUI(isSysBrightness);
						brightness = DisplayUtils.getBrightnessConfig().dayBrightness.getValue();
						// Same fallback for the day value: 0 means the current screen brightness
						// is used.
						brightness = brightness == 0 ? DisplayUtils.getScreenBrightness(mActivity) : brightness;
						if (isSysBrightness) {
							edit.putBoolean("is_sys_brightness", true).apply();
							DisplayUtils.resetScreenBrightness(mActivity);
							StatisticsUtil.recordEvent(MainApplication.getContext(), "read_systembright_open");
							return;
						} else {
							edit.putBoolean("is_sys_brightness", false).apply();
							StatisticsUtil.recordEvent(MainApplication.getContext(), "read_systembright_close");
						}
					}
					// Turning follow-system off applies the stored value minus 5, clamped at 0, to
					// both the screen and the seek bar. For example, a stored 120 gives 115 and a
					// stored 3 gives 0.
					brightness = brightness - 5;
					if (brightness < 0)
						brightness = 0;


					DisplayUtils.setScreenBrightness(mActivity, brightness);


					mSeekBar.setProgress(brightness);
				}
			}
		});

		mBrightnessMinusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != mFbReaderApp && null != mActivity) {
					// Steps from the bar's current progress, not from mBrightnessLevel, so the
					// change is relative to what is shown. For example, progress 100 becomes 98
					// and the screen gets 103.
					mBrightnessLevel = mSeekBar.getProgress();
					Logger.d(TAG,"brightness-- "+mBrightnessLevel);
					mBrightnessLevel -= 2;

					if (mBrightnessLevel < 0) {
						mBrightnessLevel = 0;
					}
					mSeekBar.setProgress(mBrightnessLevel);

					// the screen value is offset by 5 from the seek bar progress
					mBrightnessLevel += 5;
					if (mBrightnessLevel > 255) {
						mBrightnessLevel = 255;
					}

					DisplayUtils.setScreenBrightness(mActivity, mBrightnessLevel);
					// Saves the new level to the night or day config and turns that profile's
					// follow-system flag off.
					if ("defaultDark".equals(mFbReaderApp.ViewOptions.ColorProfileName.getValue())) {
						DisplayUtils.setNightBrightness(mBrightnessLevel);
						mSharedPreferences.edit().putBoolean("is_sys_night_brightness", false).apply();
					} else {
						DisplayUtils.setSystemBrightness(mBrightnessLevel);
						mSharedPreferences.edit().putBoolean("is_sys_brightness", false).apply();
					}
				}
			}
		});

		mBrightnessPlusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != mFbReaderApp && null != mActivity) {
					mBrightnessLevel = mSeekBar.getProgress();
					Logger.d(TAG,"brig htness++ "+mBrightnessLevel);
					mBrightnessLevel += 2;

					// Capping progress at 250 keeps the screen value, after the 5 offset, at 255
					// or less. For example, progress 249 becomes 250 and the screen gets 255.
					if (mBrightnessLevel > 250) {
						mBrightnessLevel = 250;
					}
					mSeekBar.setProgress(mBrightnessLevel);
					mBrightnessLevel += 5;
					if (mBrightnessLevel > 255) {
						mBrightnessLevel = 255;
					}
					DisplayUtils.setScreenBrightness(mActivity, mBrightnessLevel);
					setSystemBrightnessUI(false);
					if ("defaultDark".equals(mFbReaderApp.ViewOptions.ColorProfileName.getValue())) {
						DisplayUtils.setNightBrightness(mBrightnessLevel);
						mSharedPreferences.edit().putBoolean("is_sys_night_brightness", false).apply();
					} else {
						DisplayUtils.setSystemBrightness(mBrightnessLevel);
						mSharedPreferences.edit().putBoolean("is_sys_brightness", false).apply();
					}
				}
			}
		});


		mSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar, int progress,
												  boolean fromUser) {
						if (null != mFbReaderApp && null != mActivity) {
							// Calls to setProgress from code arrive with fromUser false, so only a
							// drag changes the screen here.
							if (fromUser) {
								Logger.d(TAG,"brightness popup , sonProgressChanged : progress:" + progress + "max:"+seekBar.getMax());
								// A drag only changes the window brightness; the value is saved
								// once, in onStopTrackingTouch.
								mBrightnessLevel = progress + 5;
								DisplayUtils.setScreenBrightness(mActivity, mBrightnessLevel);
								setSystemBrightnessUI(false);
							}
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
						setSystemBrightnessUI(false);
					}

					// Saves the last dragged level to the night or day config and turns the
					// matching follow-system flag off.
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (mActivity != null)
							StatisticsUtil.recordEvent(mActivity, "read_setting_dragbright");
						if ("defaultDark".equals(mFbReaderApp.ViewOptions.ColorProfileName.getValue())) {
							DisplayUtils.setNightBrightness(mBrightnessLevel);
							mSharedPreferences.edit().putBoolean("is_sys_night_brightness", false).apply();
						} else {
							DisplayUtils.setSystemBrightness(mBrightnessLevel);
							mSharedPreferences.edit().putBoolean("is_sys_brightness", false).apply();
						}
					}
				});


		// Touching the empty middle area closes the active popup.
		mEmptyMidContentTv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (null != Application) {
					Application.hideActivePopup();
				}
				// Returning false leaves the touch unconsumed, so other handlers still get it.
				return false;
			}
		});
	}


	private void setupNavigation() {
		Logger.d(TAG,"brightness popup setup");
		int brightness = 0;
		if (null != mFbReaderApp && null != mActivity) {


			boolean isEyePorect = mSharedPreferences.getBoolean("is_eye_protect", false);
			setEyeProtectUI(isEyePorect);
			// Uses the same mapping as the follow-system toggle: stored level, 0 falls back to
			// screen brightness, then minus 5 clamped at 0. For example, a stored 60 shows
			// progress 55.
			if ("defaultDark".equals(mFbReaderApp.ViewOptions.ColorProfileName.getValue())) {
				brightness = DisplayUtils.getBrightnessConfig().nightBrightness.getValue();
				boolean isSysNightBrightness = mSharedPreferences.getBoolean("is_sys_night_brightness", true);
				setSystemBrightnessUI(isSysNightBrightness);


				brightness = brightness == 0 ? DisplayUtils.getScreenBrightness(mActivity) : brightness;

				brightness = brightness - 5;
				if (brightness < 0)
					brightness = 0;


			} else {
				boolean isSysday = mSharedPreferences.getBoolean("is_sys_brightness", true);
				setSystemBrightnessUI(isSysday);

				brightness = DisplayUtils.getBrightnessConfig().dayBrightness.getValue();
				Logger.i("BrightnessPopup","setupNavigation："+brightness);
				brightness = brightness == 0 ? DisplayUtils.getScreenBrightness(mActivity) : brightness;
				brightness = brightness - 5;
				if (brightness < 0)
					brightness = 0;
				
			}

			Logger.i("BrightnessPopup","setupNavigation："+brightness);
			// Sets progress from code, so the listener gets fromUser false and leaves the screen
			// brightness unchanged.
			mSeekBar.setProgress(brightness);

		}
	}


	/**
	 * Shows the follow-system option as on or off. Colors come from mActivity's resources, so
	 * mActivity must be set.
	 */
	private void setSystemBrightnessUI(boolean isSysBrightness) {
		if (isSysBrightness) {
			mSystemBrightnessImg.setImageResource(R.drawable.pl);
			mSystemBrightnessView.setTextColor(mActivity.getResources().getColor(R.color.h));
		} else {
			mSystemBrightnessImg.setImageResource(R.drawable.pk);
			mSystemBrightnessView.setTextColor(mActivity.getResources().getColor(R.color.dl));
		}
	}

	/**
	 * Shows the eye-protect option as on or off, in the same two-state style as
	 * setSystemBrightnessUI.
	 */
	private void setEyeProtectUI(boolean isEyePorect) {
		if (isEyePorect) {
			mEyeProtectModeImg.setImageResource(R.drawable.lb);
			mEyeProtectModeView.setTextColor(mActivity.getResources().getColor(R.color.h));
		} else {
			mEyeProtectModeImg.setImageResource(R.drawable.la);
			mEyeProtectModeView.setTextColor(mActivity.getResources().getColor(R.color.dl));
		}
	}

	@Override
	public void hideActiveMenu(){

	}
}
