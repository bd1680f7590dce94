/*
 * Drives the girl and male voice screens end to end. Each test writes a fixed recording to the
 * path the screens play, opens a screen, and taps play icons and Save buttons. It then checks the
 * playback rate handed to the SoundPool shadow, which row shows the stop image, the copied file,
 * the names and rate types kept in VoiceSettings, and the screens started afterwards. The failure
 * cases check that a missing recording, an empty name or a target that cannot be written only
 * raise a toast and store nothing.
 */
package com.nortenex.callvoicechanger;

import static com.nortenex.callvoicechanger.TestSupport.external;
import static com.nortenex.callvoicechanger.TestSupport.follow;
import static com.nortenex.callvoicechanger.TestSupport.forgetSharedRoots;
import static com.nortenex.callvoicechanger.TestSupport.imageOf;
import static com.nortenex.callvoicechanger.TestSupport.nextStarted;
import static com.nortenex.callvoicechanger.TestSupport.tap;
import static com.nortenex.callvoicechanger.TestSupport.tapText;
import static com.nortenex.callvoicechanger.TestSupport.writeFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoiceScreensTest {
    /**
     * 3000 bytes, each set to i*7 cut to a byte, so copies and shared streams can be compared byte
     * for byte; index 40 holds 280, stored as 24.
     */
    private final byte[] recording = new byte[3000];
    /**
     * The eight play icons found on both voice screens; assertMarkedRow expects exactly one of
     * them at a time to show the stop image.
     */
    private final int[] icons = {R.id.ImageView03, R.id.ImageView06, R.id.ImageView09, R.id.ImageView12,
            R.id.ImageView13, R.id.ImageView16, R.id.ImageView19, R.id.ImageView25};

    @Before
    public void setUp() throws Exception {
        // This must run before any screen shares a file, or the provider could resolve the share
        // against an earlier test's storage folder.
        forgetSharedRoots();
        for (int i = 0; i < recording.length; i++) {
            recording[i] = (byte) (i * 7);
        }
        writeFile(external("AudioRecorder/myvoice.mp3"), recording);
        // The voice screens open from the recording screen, which makes the save folder.
        Robolectric.setupActivity(nortenex_StartRecordingActivity.class);
    }

    /** Taps the Save beside a voice's play icon and saves under the given name. */
    private static void save(Activity screen, int icon, String name, String suggestedStart) {
        ((ViewGroup) screen.findViewById(icon).getParent()).getChildAt(2).performClick();
        // The click above opens the name dialog. The latest dialog's suggested name is checked
        // only by prefix, and tapping textView1 must close the dialog even when the save fails, as
        // the failure tests also rely on.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText nameInput = dialog.findViewById(R.id.editText1);
        // An empty prefix, as failedCopyWarnsAndStoresNothing passes, accepts any suggestion.
        assertTrue(nameInput.getText().toString().startsWith(suggestedStart));
        nameInput.setText(name);
        dialog.findViewById(R.id.textView1).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The preset plays once the pool has decoded the file, not before. */
    private static ShadowSoundPool.Playback presetPlayback(Activity screen, String path) {
        // The screen's private soundPool field is read by reflection, so renaming that field
        // breaks this helper.
        SoundPool pool = ReflectionHelpers.getField(screen, "soundPool");
        // No playback may exist before the load callback, which proves that play waits for
        // decoding.
        assertTrue(shadowOf(pool).getPathPlaybacks(path).isEmpty());
        // Reports a successful decode, after which the screen's load listener starts playback;
        // get(0) takes the first playback recorded for that path.
        shadowOf(pool).notifyPathLoaded(path, true);
        return shadowOf(pool).getPathPlaybacks(path).get(0);
    }

    private void assertMarkedRow(Activity screen, int marked) {
        for (int icon : icons) {
            assertEquals(icon == marked ? R.drawable.stop_button : R.drawable.play_button, imageOf(screen, icon));
        }
    }

    @Test
    public void girlVoicesPlaySaveShareAndGoBackToTheSavedList() throws Exception {
        nortenex_ChangeVoiceActivity screen = Robolectric.setupActivity(nortenex_ChangeVoiceActivity.class);
        tap(screen, R.id.ImageView19);
        // ImageView19 must play the recording at exactly rate 0.5, since the tolerance is zero.
        assertEquals(0.5f, presetPlayback(screen, external("AudioRecorder/myvoice.mp3").getPath()).rate, 0f);
        assertMarkedRow(screen, R.id.ImageView19);
        assertEquals(Color.parseColor("#0F7F14"), ((TextView) screen.findViewById(R.id.TextView06)).getCurrentTextColor());

        // Saving from ImageView06 copies the recording to AudioRecorder2/ten.mp3 and stores the
        // name "ten" with type "15800".
        save(screen, R.id.ImageView06, "ten", "10 Years Girl Voice -");
        assertArrayEquals(recording, Files.readAllBytes(external("AudioRecorder2/ten.mp3").toPath()));
        VoiceSettings settings = new VoiceSettings(screen);
        assertEquals(Arrays.asList("ten"), settings.getSavedNames());
        assertEquals(Arrays.asList("15800"), settings.getSavedTypes());
        // A save starts StorePhoneData, and the saved list is the next started screen after it;
        // the list's first item is the new name.
        follow(nortenex_famousapps_StorePhoneData.class);
        nortenex_SavedVoiceList list = follow(nortenex_SavedVoiceList.class);
        assertEquals("ten", list.listView.getAdapter().getItem(0));

        tapText(screen, "Share");
        // The Share button starts a chooser, whose EXTRA_INTENT carries the send intent with the
        // file's uri.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.nortenex.callvoicechanger.provider", uri.getAuthority());
        // The uri is read back through the resolver, which depends on the roots cleared in setUp
        // pointing at this test's folder.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(recording, in.readAllBytes());
        }

        // Back goes the same way as a save, through StorePhoneData to the saved list, and finishes
        // the voice screen.
        screen.onBackPressed();
        follow(nortenex_famousapps_StorePhoneData.class);
        follow(nortenex_SavedVoiceList.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void maleVoicesMarkThePlayedRowAndSaveTheirRate() {
        nortenex_Change_To_MaleVoice_Activity screen = Robolectric.setupActivity(nortenex_Change_To_MaleVoice_Activity.class);
        // Each tap must move the mark to the tapped row, so the loop also checks that the row
        // marked before is cleared.
        for (int icon : icons) {
            tap(screen, icon);
            assertMarkedRow(screen, icon);
        }
        // The check in presetPlayback proves that none of the eight taps played before the load;
        // after that load, the first playback runs at rate 1.2.
        assertEquals(1.2f, presetPlayback(screen, external("AudioRecorder/myvoice.mp3").getPath()).rate, 0f);

        // ImageView16 saves with the rate type "8500" under a name suggested from "Male voice
        // style".
        save(screen, R.id.ImageView16, "prank", "Male voice style");
        assertEquals(Arrays.asList("8500"), new VoiceSettings(screen).getSavedTypes());
        assertTrue(external("AudioRecorder2/prank.mp3").exists());
        follow(nortenex_famousapps_StorePhoneData.class);
        follow(nortenex_SavedVoiceList.class);

        tapText(screen, "Back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyNameOnlyWarns() {
        nortenex_ChangeVoiceActivity screen = Robolectric.setupActivity(nortenex_ChangeVoiceActivity.class);
        // With an empty name, only a toast appears: nothing is stored, no ".mp3" file is made and
        // no screen is started.
        save(screen, R.id.ImageView03, "", "Little Baby Girl-");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, File could not save"));
        assertTrue(new VoiceSettings(screen).getSavedNames().isEmpty());
        assertFalse(external("AudioRecorder2/.mp3").exists());
        assertNull(nextStarted());
    }

    @Test
    public void missingRecordingOnlyWarnsAndPlaysOnceItIsThere() throws Exception {
        // The recording is deleted before the screens open, so the first taps find no file.
        external("AudioRecorder/myvoice.mp3").delete();
        Activity girl = Robolectric.setupActivity(nortenex_ChangeVoiceActivity.class);
        Activity male = Robolectric.setupActivity(nortenex_Change_To_MaleVoice_Activity.class);
        for (Activity screen : new Activity[] {girl, male}) {
            tap(screen, R.id.ImageView03);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("fILE NOT FOUND"));
        }
        writeFile(external("AudioRecorder/myvoice.mp3"), recording);
        // The latch needs one AudioTrack write per screen whose bytes equal the whole recording,
        // so the tap on ImageView03 plays through AudioTrack rather than SoundPool.
        CountDownLatch played = new CountDownLatch(2);
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> {
            if (Arrays.equals(recording, audio)) {
                played.countDown();
            }
        });
        tap(girl, R.id.ImageView03);
        tap(male, R.id.ImageView03);
        // The await allows writes that finish after the taps have returned.
        assertTrue(played.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void failedCopyWarnsAndStoresNothing() {
        String recordingPath = external("AudioRecorder/myvoice.mp3").getPath();
        for (Class<? extends Activity> type : Arrays.asList(nortenex_ChangeVoiceActivity.class, nortenex_Change_To_MaleVoice_Activity.class)) {
            Activity screen = Robolectric.setupActivity(type);
            // A folder already sitting at the target name makes the copy fail, because a file
            // stream cannot be opened on a folder.
            external("AudioRecorder2/taken.mp3").mkdirs();
            save(screen, R.id.ImageView06, "taken", "");
            assertEquals("Sorry, File could not save.", ShadowToast.getTextOfLatestToast());
            assertTrue(new VoiceSettings(screen).getSavedNames().isEmpty());
            assertNull(nextStarted());
            // The presets still play the recording, not the copy that is not there.
            tap(screen, R.id.ImageView19);
            // The preset must still load from the recording path, which presetPlayback checks as
            // it counts playbacks for that path.
            presetPlayback(screen, recordingPath);
        }
    }
}
