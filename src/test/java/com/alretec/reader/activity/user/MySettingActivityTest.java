/*
 * Opens the settings screen with native graphics so its views get real measured sizes, and checks
 * that the skin button is tall enough for a line of text. It picks the second skin and checks that
 * it is saved and broadcast to the main screen. It then follows the About entry, builds About from
 * the started intent and checks the version text.
 */
package com.alretec.reader.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * S4, U7: the settings screen saves the chosen skin and tells the main screen; its About entry opens About,
 * which shows the version.
 */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void skinChoiceIsSavedAndAnnounced() {
        Activity activity = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        // Idling lets the RecyclerView lay out its rows; until then
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView skins = (RecyclerView) activity.findViewById(R.id.setting_skin_list);
        // the skin buttons leave their text its line
        TextView use = (TextView) skins.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.skin_use);
        // Height minus top and bottom padding is the room left for text, and it must be at least
        // one line height or the label is clipped.
        assertTrue(use.getHeight() - use.getTotalPaddingTop() - use.getTotalPaddingBottom() >= use.getLineHeight());
        skins.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.skin_use).performClick();
        // Adapter position 1 is saved as skin 2; the read's default of 1 would mean nothing was
        // written.
        assertEquals(2, MainApplication.getSharePrefer().getInt("skin", 1));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, because others may have been sent while the screen
        // was set up.
        assertEquals("com.alretec.reader.MainActivity.RECEIVER", sent.get(sent.size() - 1).getAction());
        assertEquals(20160002, sent.get(sent.size() - 1).getIntExtra("what", 0));

        activity.findViewById(R.id.setting_about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alretec.reader.activity.user.MyAbout", about.getComponent().getClassName());
        // About shows the app's version
        Activity aboutScreen = Robolectric.buildActivity(MyAbout.class, about).setup().get();
        assertEquals("4.2.0", ((TextView) aboutScreen.findViewById(R.id.my_about_version)).getText().toString());
    }
}
