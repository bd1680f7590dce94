/*
 * Robolectric tests for the saved-voice list. Each test seeds recordings the way the voice screens
 * store them: a file in external storage plus entries in VoiceSettings and PreferenceStore. It
 * then opens the list and drives the rows through the list's own adapter. The tests check that
 * entries without a file are pruned both on open and on tap, and that each row plays at its stored
 * rate. They also check that delete asks twice and keeps the two stored lists aligned, and that
 * shares carry the file's bytes through a content URI.
 */
package com.nortenex.callvoicechanger;

import static com.nortenex.callvoicechanger.TestSupport.external;
import static com.nortenex.callvoicechanger.TestSupport.forgetSharedRoots;
import static com.nortenex.callvoicechanger.TestSupport.nextStarted;
import static com.nortenex.callvoicechanger.TestSupport.writeFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SavedVoiceListTest {

    @Before
    public void setUp() {
        forgetSharedRoots();
    }

    private static VoiceSettings settings() {
        return new VoiceSettings(RuntimeEnvironment.getApplication());
    }

    /** Stores a saved voice as the voice screens do, with or without its file. */
    private static void saved(String name, int rate, byte[] file) throws Exception {
        // A null file leaves no recording in storage, which is how the tests model an entry whose
        // file is gone.
        if (file != null) {
            writeFile(external("AudioRecorder2/" + name + ".mp3"), file);
        }
        // The rate goes into VoiceSettings as text and into PreferenceStore as a number.
        settings().addVoice(name, "" + rate);
        PreferenceStore.getInstance().putInt(name, rate);
    }

    /** Taps a row's view, built by the list's own adapter for that position. */
    private static void tapRow(nortenex_SavedVoiceList list, int position, int id) {
        // A fresh row from getView with no recycled view lets the tap work without the ListView
        // having laid out any children.
        View row = list.listView.getAdapter().getView(position, null, list.listView);
        row.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the test checks the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedVoicesPlayAtTheirRateAndDeleteAfterConfirmation() throws Exception {
        byte[] tenYears = {1, 2, 3, 4, 5, 6};
        saved("ten", 15800, tenYears);
        saved("gone", 18500, null);
        saved("low", 10, new byte[] {9, 9});
        // Seeded as ten, gone and low, in that order; only gone has no file.
        nortenex_SavedVoiceList list = Robolectric.setupActivity(nortenex_SavedVoiceList.class);
        // The entry whose file is gone is dropped from storage and from the list.
        assertEquals(Arrays.asList("ten", "low"), settings().getSavedNames());
        assertEquals(Arrays.asList("15800", "10"), settings().getSavedTypes());
        assertEquals(2, list.listView.getAdapter().getCount());

        CountDownLatch played = new CountDownLatch(1);
        int[] rate = new int[1];
        byte[][] heard = new byte[1][];
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> {
            rate[0] = format.getSampleRate();
            heard[0] = audio;
            played.countDown();
        });
        // TextView01 plays through AudioTrack at the stored rate, with the file's bytes passed
        // through unchanged.
        tapRow(list, 0, R.id.TextView01);
        assertTrue(played.await(10, TimeUnit.SECONDS));
        assertEquals(15800, rate[0]);
        assertArrayEquals(tenYears, heard[0]);

        // ImageView01 plays through the SoundPool instead, and for rate id 10 the test expects a
        // playback rate of 0.5.
        tapRow(list, 1, R.id.ImageView01);
        SoundPool pool = ReflectionHelpers.getField(list, "soundPool");
        String lowPath = external("AudioRecorder2/low.mp3").getPath();
        // It plays once the pool has decoded the file, not before.
        assertTrue(shadowOf(pool).getPathPlaybacks(lowPath).isEmpty());
        shadowOf(pool).notifyPathLoaded(lowPath, true);
        assertEquals(0.5f, shadowOf(pool).getPathPlaybacks(lowPath).get(0).rate, 0f);

        // Delete takes two confirmations: textView1 in the row dialog, then the positive button of
        // the alert.
        tapRow(list, 0, R.id.imageView1);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView1).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Afterwards the file, the name, its rate and the adapter row are all gone, and the
        // remaining row is low.
        assertFalse(external("AudioRecorder2/ten.mp3").exists());
        assertEquals(Arrays.asList("low"), settings().getSavedNames());
        assertEquals(Arrays.asList("10"), settings().getSavedTypes());
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals("low", list.listView.getAdapter().getItem(0));

        // After the delete, position 0 is low, so the long press shares low's bytes.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
        assertEquals("Sharing File", ShadowToast.getTextOfLatestToast());
        assertSharedBytes(new byte[] {9, 9});
        tapRow(list, 0, R.id.imageView1);
        // The row dialog's TextView01 shares the same file as the long press.
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView01).performClick();
        assertSharedBytes(new byte[] {9, 9});

        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    /** The chooser's share carries the chosen recording. */
    private static void assertSharedBytes(byte[] expected) throws Exception {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is opened through the content resolver, so the share has to point at readable
        // content rather than only naming a path.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(expected, in.readAllBytes());
        }
    }

    @Test
    public void requestWithoutIdOpensNothing() {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), nortenex_famousapps_StorePhoneData.class);
        request.putExtra("other", 1);
        // With only an unrelated extra, the screen finishes during setup and starts nothing.
        assertTrue(Robolectric.buildActivity(nortenex_famousapps_StorePhoneData.class, request).setup().get().isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void deleteNeedsConfirmation() throws Exception {
        saved("keep", 15800, new byte[] {1, 2});
        nortenex_SavedVoiceList list = Robolectric.setupActivity(nortenex_SavedVoiceList.class);
        tapRow(list, 0, R.id.imageView1);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView1).performClick();
        // The negative button cancels, leaving both the file and the stored name in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(external("AudioRecorder2/keep.mp3").exists());
        assertEquals(Arrays.asList("keep"), settings().getSavedNames());
    }

    @Test
    public void fileRemovedWhileListedIsDroppedOnTap() throws Exception {
        saved("first", 15800, new byte[] {1, 2});
        nortenex_SavedVoiceList list = Robolectric.setupActivity(nortenex_SavedVoiceList.class);
        // The file is deleted after the list was built, so the check happens on the tap rather
        // than on open.
        external("AudioRecorder2/first.mp3").delete();
        tapRow(list, 0, R.id.TextView01);
        assertEquals("Sorry, this file has been deleted from phone storage", ShadowToast.getTextOfLatestToast());
        // The missing entry is dropped from storage and the list screen finishes.
        assertTrue(settings().getSavedNames().isEmpty());
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyListWarns() {
        Robolectric.setupActivity(nortenex_SavedVoiceList.class);
        // With nothing saved, opening the list shows this toast.
        assertEquals("Sorry, There is no record voice found", ShadowToast.getTextOfLatestToast());
    }
}
