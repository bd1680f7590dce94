/*
 * Robolectric tests for the two opening screens: the gender toggle on the first screen and what it
 * stores, its exit dialog, and the menu tiles that each start one screen. The gender is shared
 * through VoiceSettings, which is why the recording screen opened afterwards shows the same switch
 * icon.
 */
package com.nortenex.callvoicechanger;

import static com.nortenex.callvoicechanger.TestSupport.follow;
import static com.nortenex.callvoicechanger.TestSupport.imageOf;
import static com.nortenex.callvoicechanger.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstScreensTest {

    @Test
    public void firstScreenTogglesTheStoredVoiceTypeStartsRecordingAndAsksBeforeExit() {
        nortenex_FirstScreenActivity screen = Robolectric.setupActivity(nortenex_FirstScreenActivity.class);
        // Nothing stored yet: the male icons show.
        assertEquals(R.drawable.male_circule_colorer_icon, imageOf(screen, R.id.waveImageView));

        // From nothing stored, the first tap chooses female; each later tap flips the stored value
        // and both icons between the female and male sets.
        tap(screen, R.id.imageView1);
        assertEquals("female", new VoiceSettings(screen).getGender());
        assertEquals(R.drawable.female_circular_colored_icon, imageOf(screen, R.id.waveImageView));
        assertEquals(R.drawable.switch_icon_1, imageOf(screen, R.id.imageView1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Girl Voice Type selected"));

        tap(screen, R.id.imageView1);
        assertEquals("male", new VoiceSettings(screen).getGender());
        assertEquals(R.drawable.switch_icon_2, imageOf(screen, R.id.imageView1));

        // The recording screen reads the type that this screen stored.
        tap(screen, R.id.startTVV);
        nortenex_StartRecordingActivity recording = follow(nortenex_StartRecordingActivity.class);
        assertEquals(R.drawable.switch_icon_2, imageOf(recording, R.id.imageView1));

        screen.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // TextView01 in the exit dialog only dismisses it and the screen stays; textView1 finishes
        // the screen, but that is checked only after the main looper has run its pending work.
        exit.findViewById(R.id.TextView01).performClick();
        assertFalse(exit.isShowing());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuTilesOpenTheirScreensAndBackCloses() {
        nortenex_FirstScreenActivity_2 menu = Robolectric.setupActivity(nortenex_FirstScreenActivity_2.class);
        // All tiles are tapped on the same menu instance, so the menu must stay open after each
        // start; only the back view finishes it.
        tap(menu, R.id.RelativeLayout03);
        follow(nortenex_StartRecordingActivity.class);
        tap(menu, R.id.RelativeLayout02);
        follow(nortenex_SavedVoiceList.class);
        tap(menu, R.id.RelativeLayout05);
        follow(nortenex_Call_Setting_Activity.class);
        tap(menu, R.id.RelativeLayout09);
        follow(nortenex_SettingActivity.class);
        tap(menu, R.id.back);
        assertTrue(menu.isFinishing());
    }
}
