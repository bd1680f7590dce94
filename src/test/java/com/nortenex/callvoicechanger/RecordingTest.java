/*
 * Robolectric tests for the recording screen. A scripted microphone feeds the capture thread
 * through ShadowAudioRecord. The tests check the WAV file written at stop, the voice screen that
 * follows it, the release of the microphone on leaving, and the share and navigation buttons.
 * Capture runs off the main thread, so the tests wait on latches and join the capture thread
 * before reading results, and the captured buffer is guarded by its own lock.
 */
package com.nortenex.callvoicechanger;

import static com.nortenex.callvoicechanger.TestSupport.external;
import static com.nortenex.callvoicechanger.TestSupport.follow;
import static com.nortenex.callvoicechanger.TestSupport.imageOf;
import static com.nortenex.callvoicechanger.TestSupport.nextStarted;
import static com.nortenex.callvoicechanger.TestSupport.tap;
import static com.nortenex.callvoicechanger.TestSupport.tapText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /** What the fake microphone delivered, read by read, in order. */
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();

    @After
    public void tearDown() {
        // The source provider is static in ShadowAudioRecord, so it is cleared after each test to
        // keep one test's microphone out of the next.
        ShadowAudioRecord.clearSource();
    }

    /** Taps the record label and lets the microphone deliver a few buffers. */
    private TextView startRecording(nortenex_StartRecordingActivity screen) throws Exception {
        // Three reads prove the capture loop is running; await fails the test after 10 seconds
        // instead of hanging.
        CountDownLatch reads = new CountDownLatch(3);
        ShadowAudioRecord.setSourceProvider(microphone -> {
            // The recorder must be opened at 11025 Hz, mono, 16-bit PCM, the same format the WAV
            // header is checked against later.
            assertEquals(11025, microphone.getSampleRate());
            assertEquals(1, microphone.getChannelCount());
            assertEquals(AudioFormat.ENCODING_PCM_16BIT, microphone.getAudioFormat());
            return source(reads);
        });
        TextView label = screen.findViewById(R.id.textView2);
        label.performClick();
        assertEquals("Stop Recording", label.getText().toString());
        // The timer label is expected to read 0:0:1 once the main looper's pending tasks have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0:0:1", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
        assertTrue(reads.await(10, TimeUnit.SECONDS));
        return label;
    }

    /** Records a few buffers and taps the label again, while a read is still in progress. */
    private void record() throws Exception {
        nortenex_StartRecordingActivity screen = Robolectric.setupActivity(nortenex_StartRecordingActivity.class);
        TextView label = startRecording(screen);
        // The thread is read from the private recordThread field so the test can wait for it to
        // end.
        Thread capture = ReflectionHelpers.getField(screen, "recordThread");
        label.performClick();
        assertEquals("Start Recording", label.getText().toString());
        // Everything the microphone delivers is in hand before the recording is compared.
        capture.join();
    }

    /** A microphone that blocks for each read, as a real one does, and keeps what it delivered. */
    private ShadowAudioRecord.AudioRecordSource source(CountDownLatch reads) {
        return new ShadowAudioRecord.AudioRecordSource() {
            int next;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // The 30 ms sleep keeps each read slow enough that the stop tap lands while a
                    // read is still under way.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    // sleep clears the interrupt flag when it throws, so the flag is set again for
                    // the calling thread to see.
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++) {
                    // The byte values keep changing across reads, so a dropped, repeated or
                    // reordered read shows up as a mismatch with captured.
                    data[offset + i] = (byte) (next++ % 251);
                }
                // Writes come from the capture thread while the test thread reads captured later,
                // so both sides take this lock.
                synchronized (captured) {
                    captured.write(data, offset, size);
                }
                reads.countDown();
                return size;
            }
        };
    }

    @Test
    public void recordingBecomesAWavThatTheVoiceScreenPlaysAtTheChosenRate() throws Exception {
        record();
        // The output file keeps the mp3 name but must hold WAV bytes.
        byte[] wav = Files.readAllBytes(external("AudioRecorder/myvoice.mp3").toPath());
        // Standard 44-byte RIFF layout: tags at offsets 0, 8 and 36, channels at 22, sample rate
        // at 24, byte rate at 28, block align at 32, data length at 40, and samples from 44.
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(wav, 8, 4, "US-ASCII"));
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // 11025 Hz mono 16-bit, as captured: 22050 bytes a second, 2 bytes a frame.
        assertEquals(1, header.getShort(22));
        assertEquals(11025, header.getInt(24));
        assertEquals(22050, header.getInt(28));
        assertEquals(2, header.getShort(32));
        // The read in flight at the stop is part of the recording, and the length says so.
        byte[] delivered;
        synchronized (captured) {
            delivered = captured.toByteArray();
        }
        assertEquals(delivered.length, header.getInt(40));
        // Every captured byte follows the header, unchanged and in order, with nothing after it.
        assertArrayEquals(delivered, Arrays.copyOfRange(wav, 44, wav.length));
        assertFalse(external("AudioRecorder/record_temp.raw").exists());

        // No gender stored: the girl voices open, and the baby voice plays the file at 18500 Hz.
        nortenex_ChangeVoiceActivity voices = follow(nortenex_ChangeVoiceActivity.class);
        CountDownLatch played = new CountDownLatch(1);
        // One-element arrays carry values out of the listener lambda, which cannot assign to local
        // variables.
        byte[][] heard = new byte[1][];
        int[] rate = new int[1];
        // The listener may run on another thread, so the latch is counted down only after both
        // values are stored.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> {
            heard[0] = audio;
            rate[0] = format.getSampleRate();
            played.countDown();
        });
        tap(voices, R.id.ImageView03);
        assertTrue(played.await(10, TimeUnit.SECONDS));
        assertEquals(18500, rate[0]);
        // The whole file, header included, reaches the AudioTrack; only the playback rate differs
        // from the recording.
        assertArrayEquals(wav, heard[0]);
        assertEquals(R.drawable.stop_button, imageOf(voices, R.id.ImageView03));
    }

    @Test
    public void leavingWhileRecordingReleasesTheMicrophone() throws Exception {
        ActivityController<nortenex_StartRecordingActivity> controller =
                Robolectric.buildActivity(nortenex_StartRecordingActivity.class).setup();
        startRecording(controller.get());
        // Both fields are read before teardown so they can still be checked after destroy.
        AudioRecord microphone = ReflectionHelpers.getField(controller.get(), "audioRecord");
        Thread capture = ReflectionHelpers.getField(controller.get(), "recordThread");
        controller.get().onBackPressed();
        // The full pause, stop and destroy sequence must end the capture thread and release the
        // AudioRecord, whose state then reads uninitialized.
        controller.pause().stop().destroy();
        assertFalse(capture.isAlive());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone.getState());
        // Leaving in the middle of a recording must not open the voice screen that a normal stop
        // leads to.
        assertNull(nextStarted());
    }

    @Test
    public void storedFemaleGenderOpensTheMaleVoices() throws Exception {
        nortenex_StartRecordingActivity screen = Robolectric.setupActivity(nortenex_StartRecordingActivity.class);
        // With nothing stored, one tap on this screen's toggle chooses female, as it does on the
        // first screen.
        tap(screen, R.id.imageView1);
        assertEquals("You have selected FEMALE as your Gender", ShadowToast.getTextOfLatestToast());
        assertEquals("female", new VoiceSettings(screen).getGender());
        assertEquals(R.drawable.switch_icon_1, imageOf(screen, R.id.imageView1));

        record();
        // A stored female gender sends the finished recording to the male voices rather than the
        // girl voices.
        follow(nortenex_Change_To_MaleVoice_Activity.class);
    }

    @Test
    public void recordingScreenButtonsOpenTheirScreensAndTheShareDialog() {
        nortenex_StartRecordingActivity screen = Robolectric.setupActivity(nortenex_StartRecordingActivity.class);
        tapText(screen, "Saved");
        follow(nortenex_SavedVoiceList.class);
        tapText(screen, "Settings");
        follow(nortenex_SettingActivity.class);
        tapText(screen, "Call Settings");
        follow(nortenex_Call_Setting_Activity.class);

        tapText(screen, "Share");
        // In the share dialog, textView1 sends the store link through a chooser, while TextView01
        // starts a view intent instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView1).performClick();
        Intent chooser = nextStarted();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.nortenex.callvoicechanger",
                share.getStringExtra(Intent.EXTRA_TEXT));
        tapText(screen, "Share");
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView01).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }
}
