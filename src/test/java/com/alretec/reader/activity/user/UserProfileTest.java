/*
 * Profile tests that run signed in as reader01: before each test the local server is started and
 * the login screen is used to sign in. They cover following another user by passid, opening one's
 * own profile through the login route with no passid, and saving a signature. They also bind and
 * then unbind QQ from the account binding screen. Two birthday-picker cases on the edit screen
 * check that back closes only the picker, and that a day past the end of the month is clamped
 * before it is saved.
 */
package com.alretec.reader.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.popup.viewdialog.YearsViewDialog;
import com.alretec.reader.wallet.view.WalletTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * U3, U4, U5: another user's page and following them; editing the signature; binding QQ.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Before
    public void signIn() throws Exception {
        WalletTestSupport.startServer();
        LoginActivityTest.signIn();
    }

    @Test
    public void followAnotherUser() throws Exception {
        UserGeneralInfoActivity activity = Robolectric.buildActivity(UserGeneralInfoActivity.class,
                new Intent().putExtra("bbs_query_info_passid", "10002")).setup().get();
        LoginActivityTest.idle(30);
        TextView follow = (TextView) activity.findViewById(R.id.tv_user_general_info_head_follow);
        // The level label and the follow text come from the server's answer, so the idle above has
        // to run first.
        assertEquals("LV5", ((TextView) activity.findViewById(R.id.tv_user_general_info_head_vip_level)).getText().toString());
        assertEquals("关注", follow.getText().toString());
        StatisticsUtil.reset();
        follow.performClick();
        LoginActivityTest.idle(30);
        // Once the follow request is answered, the same view shows the followed label.
        assertEquals("已关注", follow.getText().toString());
    }

    @Test
    public void ownProfileFromTheLoginRoute() throws Exception {
        // the login route hands on the login's own intent: no passid
        Intent route = new Intent().putExtra("login_intent_target", UserGeneralInfoActivity.class.getName());
        UserGeneralInfoActivity activity = Robolectric.buildActivity(UserGeneralInfoActivity.class, route).setup().get();
        LoginActivityTest.idle(30);
        // With no passid the screen shows the signed-in user: no follow button, but the reward
        // ranking row is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_user_general_info_head_follow_root).getVisibility());
        assertEquals(View.VISIBLE,
                activity.findViewById(R.id.rl_user_general_info_head_reward_ranking_layout).getVisibility());
    }

    @Test
    public void editSignature() throws Exception {
        MyBioActivity activity = Robolectric.buildActivity(MyBioActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_my_bio_content)).setText("新的签名");
        StatisticsUtil.reset();
        activity.findViewById(R.id.bt_my_bio_save).performClick();
        LoginActivityTest.idle(30);
        // The signature is read from preferences, where it lands after the server answers the
        // save.
        assertEquals("新的签名", MainApplication.getSharePrefer().getString("bio", ""));
    }

    @Test
    public void bindAndUnbindQq() throws Exception {
        AccountBindingActivity activity = Robolectric.buildActivity(AccountBindingActivity.class).setup().get();
        // The first click binds QQ, since it is not bound yet; a second click, further down, leads
        // to the unbinding choice.
        activity.findViewById(R.id.qq_binding_ly).performClick();
        LoginActivityTest.idle(30);
        SharedPreferences sp = MainApplication.getSharePrefer();
        assertEquals(1, sp.getInt("usercenter_oauth_qq_status", 0));
        assertEquals("已绑定", ((TextView) activity.findViewById(R.id.qq_binding_status)).getText().toString());

        activity.findViewById(R.id.qq_binding_ly).performClick();
        LoginActivityTest.idle(10);
        activity.findViewById(R.id.account_unbinding).performClick();
        LoginActivityTest.idle(10);
        // Unbinding waits for confirmation in a dialog, and its sure button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.unbinding_dlg_sure).performClick();
        LoginActivityTest.idle(30);
        // The read's default of 1 makes the check fail if the key were missing, so 0 must really
        // be stored.
        assertEquals(0, sp.getInt("usercenter_oauth_qq_status", 1));
    }

    @Test
    public void backWithTheBirthdayPickerOpenKeepsTheScreen() throws Exception {
        MyUserEditActivity activity = Robolectric.buildActivity(MyUserEditActivity.class).setup().get();
        StatisticsUtil.reset();
        activity.findViewById(R.id.layout_birthday).performClick();
        // The picker is a view in the screen's layout, found by id, so the activity itself
        // receives the back key.
        YearsViewDialog picker = (YearsViewDialog) activity.findViewById(R.id.layout_years);
        assertTrue(picker.isShowing());
        // Back closes the picker only, not the screen
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both down and up are sent, as a real press would; the screen must consume them to close
        // the picker and not finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(picker.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void birthdayDayIsClampedToTheMonth() throws Exception {
        MyUserEditActivity activity = Robolectric.buildActivity(MyUserEditActivity.class).setup().get();
        StatisticsUtil.reset();
        activity.findViewById(R.id.layout_birthday).performClick();
        ViewGroup picker = (ViewGroup) activity.findViewById(R.id.layout_years);
        // Child 0 holds the year, month and day pickers in that order, and child 1 holds the
        // buttons, whose second one applies the choice.
        ViewGroup pickers = (ViewGroup) picker.getChildAt(0);
        ((NumberPicker) pickers.getChildAt(0)).setValue(1990);
        ((NumberPicker) pickers.getChildAt(1)).setValue(2);
        ((NumberPicker) pickers.getChildAt(2)).setValue(31);
        ((ViewGroup) picker.getChildAt(1)).getChildAt(1).performClick();
        // Month value 2 is stored as 02, so this picker counts months from 1.
        LoginActivityTest.idle(30);
        // February 1990 has 28 days: no 31st is posted
        assertEquals("1990-02-28", MainApplication.getSharePrefer().getString("birthday", ""));
    }
}
