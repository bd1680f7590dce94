/*
 * Robolectric tests for the call-voice screens, the settings switches and the phone-state
 * broadcast. Voice choices are checked through assertChoice, which looks at the tile backgrounds,
 * the preview player and the label together. Persistence is checked by reading VoiceSettings
 * directly and by opening a second instance of the same screen. The call tests send a real
 * broadcast to the manifest's receiver and then change the telephony shadow's call state, so the
 * order of their steps matters.
 */
package com.nortenex.callvoicechanger;

import static com.nortenex.callvoicechanger.TestSupport.backgroundOf;
import static com.nortenex.callvoicechanger.TestSupport.follow;
import static com.nortenex.callvoicechanger.TestSupport.imageOf;
import static com.nortenex.callvoicechanger.TestSupport.nextStarted;
import static com.nortenex.callvoicechanger.TestSupport.tap;
import static com.nortenex.callvoicechanger.TestSupport.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CallsAndSettingsTest {
    /**
     * The four preview sounds the voice screens may play; setUp registers each one with the media
     * player shadow.
     */
    private static final int[] PREVIEWS = {R.raw.young_girl_voice_type, R.raw.mature_lady_voice_type,
            R.raw.prank_voice_type, R.raw.robot_voice_type};

    @Before
    public void setUp() {
        // The media decoder's stand-in needs to be told each preview's length.
        for (int preview : PREVIEWS) {
            // MediaInfo(400, 0) gives each resource a 400 ms duration and no preparation delay;
            // the shadow rejects a data source it has no info for, so an unregistered preview
            // could not be prepared and played.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.nortenex.callvoicechanger/" + preview),
                    new ShadowMediaPlayer.MediaInfo(400, 0));
        }
    }

    private static void assertChoice(Activity screen, int tile, MediaPlayer preview, int sound, String voice) {
        // Exactly one of the four tiles must be red: for RelativeLayout06, say, 06 is red and 04,
        // 02 and 03 are white.
        for (int each : new int[] {R.id.RelativeLayout04, R.id.RelativeLayout06, R.id.RelativeLayout02, R.id.RelativeLayout03}) {
            assertEquals(each == tile ? R.drawable.circle_shape_red_color : R.drawable.circle_shape_white_color,
                    backgroundOf(screen, each));
        }
        assertEquals(sound, shadowOf(preview).getSourceResId());
        assertTrue(preview.isPlaying());
        // This uses contains rather than equals, so the label may carry more text around the voice
        // name.
        assertTrue(((TextView) screen.findViewById(R.id.TextView02)).getText().toString().contains(voice));
    }

    @Test
    public void callSettingsOpenBothCallVoiceScreens() {
        nortenex_Call_Setting_Activity screen = Robolectric.setupActivity(nortenex_Call_Setting_Activity.class);
        // Taps go by visible text, so renaming these labels in the layout breaks these steps.
        tapText(screen, "Incoming Call Voice");
        follow(nortenex_Set_Incoming_Call_Activity.class);
        tapText(screen, "Outgoing Call Voice");
        follow(nortenex_Set_Outgoing_Call_Activity.class);
        tapText(screen, "Back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void incomingCallVoiceIsStoredPreviewedAndRestored() {
        nortenex_Set_Incoming_Call_Activity screen = Robolectric.setupActivity(nortenex_Set_Incoming_Call_Activity.class);
        // With nothing stored, the screen opens on the young-girl voice, the same default
        // VoiceSettings returns, and starts its preview at once.
        assertChoice(screen, R.id.RelativeLayout04, screen.mediaPlayer, R.raw.young_girl_voice_type, "Young Girl Voice Type");

        tap(screen, R.id.RelativeLayout06);
        assertChoice(screen, R.id.RelativeLayout06, screen.mediaPlayer, R.raw.mature_lady_voice_type, "Mature Lady Voice Type");
        assertEquals("Mature Lady Voice Type", new VoiceSettings(screen).getIncomingVoice());
        // The player is kept before Back so the test can check that leaving stops the very preview
        // it started.
        MediaPlayer preview = screen.mediaPlayer;
        tapText(screen, "Back");
        assertFalse(preview.isPlaying());
        assertTrue(screen.isFinishing());

        // A second instance reads the stored choice on creation, so the mature-lady tile and sound
        // come back.
        nortenex_Set_Incoming_Call_Activity reopened = Robolectric.setupActivity(nortenex_Set_Incoming_Call_Activity.class);
        assertChoice(reopened, R.id.RelativeLayout06, reopened.mediaPlayer, R.raw.mature_lady_voice_type, "Mature Lady Voice Type");
    }

    @Test
    public void outgoingCallVoiceIsStoredAndDialOpensTheDialer() {
        nortenex_Set_Outgoing_Call_Activity screen = Robolectric.setupActivity(nortenex_Set_Outgoing_Call_Activity.class);
        tap(screen, R.id.RelativeLayout03);
        // This screen's preview player field is named player, unlike the incoming screen's
        // mediaPlayer.
        assertChoice(screen, R.id.RelativeLayout03, screen.player, R.raw.robot_voice_type, "Robot Girl Voice Type");
        assertEquals("Robot Girl Voice Type", new VoiceSettings(screen).getOutgoingVoice());

        tap(screen, R.id.textView2);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the tel scheme with no number, so the dialer opens empty.
        assertEquals("tel:", dial.getDataString());
        tapText(screen, "Back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingsSwitchesFlipTheirStoredValue() {
        nortenex_SettingActivity screen = Robolectric.setupActivity(nortenex_SettingActivity.class);
        VoiceSettings settings = new VoiceSettings(screen);
        // With no stored value, the first tap writes "show" and shows the off icon, and the next
        // writes "dont show" and shows the on icon, so the icon and the value read opposite ways.
        tap(screen, R.id.ImageView03);
        assertEquals("show", settings.getCallSetting());
        assertEquals(R.drawable.switch_off_icon, imageOf(screen, R.id.ImageView03));
        tap(screen, R.id.ImageView03);
        assertEquals("dont show", settings.getCallSetting());
        assertEquals(R.drawable.switch_on_icon, imageOf(screen, R.id.ImageView03));
        assertEquals("Setting changed successfully", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.ImageView04);
        assertEquals("show", settings.getRingSetting());

        // A fresh screen draws each switch from storage: call is "dont show", so it shows the on
        // icon, and ring is "show", so it shows the off icon.
        nortenex_SettingActivity reopened = Robolectric.setupActivity(nortenex_SettingActivity.class);
        assertEquals(R.drawable.switch_on_icon, imageOf(reopened, R.id.ImageView03));
        assertEquals(R.drawable.switch_off_icon, imageOf(reopened, R.id.ImageView04));
        tapText(reopened, "Back");
        assertTrue(reopened.isFinishing());
    }

    /** Sends the phone-state broadcast to the manifest's receiver, then takes the call off the hook. */
    private static AudioManager callGoesOffHook() {
        Context app = RuntimeEnvironment.getApplication();
        // The first idle lets the receiver handle the broadcast before the call state changes, and
        // the second lets whatever reacts to the off-hook change run before the audio checks.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idle();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // These checks run on every call of this helper, so every call test also proves the
        // in-call mode and the speaker switch.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        return audio;
    }

    @Test
    public void callOffHookTurnsOnTheSpeakerAndOpensTheSavedListWhenShown() {
        // The call setting must be "show" before the broadcast for the saved list to open.
        new VoiceSettings(RuntimeEnvironment.getApplication()).setCallSetting("show");
        callGoesOffHook();
        assertEquals("PLEASE TURN ON SPEAKER", ShadowToast.getTextOfLatestToast());
        follow(nortenex_SavedVoiceList.class);
    }

    @Test
    public void onlyTheNewestBroadcastListensToTheCall() {
        Context app = RuntimeEnvironment.getApplication();
        new VoiceSettings(app).setCallSetting("show");
        // The system makes a new receiver for each broadcast.
        new nortenex_IncomingCallReciever().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        callGoesOffHook();
        // Exactly one saved-list start follows two broadcasts, so the receiver made first does not
        // react to the later call state.
        follow(nortenex_SavedVoiceList.class);
        assertNull(nextStarted());
    }

    @Test
    public void callOffHookOnlySwitchesTheSpeakerUnlessShown() {
        // With no call setting stored nothing starts, and the same holds once it is "dont show".
        callGoesOffHook();
        assertNull(nextStarted());
        new VoiceSettings(RuntimeEnvironment.getApplication()).setCallSetting("dont show");
        callGoesOffHook();
        assertNull(nextStarted());
    }

    @Test
    public void changeYourVoiceScreenShowsAndGoesBack() {
        nortenex_Change_Your_Voice_Activity screen = Robolectric.setupActivity(nortenex_Change_Your_Voice_Activity.class);
        tapText(screen, "Save");
        // Save leaves this screen open; only Back finishes it.
        assertFalse(screen.isFinishing());
        tapText(screen, "Back");
        assertTrue(screen.isFinishing());
    }
}
