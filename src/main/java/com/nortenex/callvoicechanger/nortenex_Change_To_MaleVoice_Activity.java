/*
 * Lets the user play a recording at several preset voices and save a named copy tagged with the
 * chosen rate. The six stream voices go through playAtRate: it reads the recording's bytes once
 * into audioData, then streams them on a background task into a new AudioTrack built at the preset
 * rate. The two pitch voices instead reload the file into a one-stream SoundPool at a speed
 * factor. Each play path stops or pauses the other player first, then highlights its row through
 * updateSelectionUi. Save handlers set sampleRate and open a name dialog; confirming copies the
 * recording, stores the name with sampleRate in two stores and opens the stored-data screen.
 */
package com.nortenex.callvoicechanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;

public class nortenex_Change_To_MaleVoice_Activity extends Activity {

    /**
     * Rebuilt by shareFile on every share: a FileProvider content URI on newer systems, a file URI
     * otherwise.
     */
    Uri shareUri;
    private AudioTrack audioTrack;
    private int minBufferSize;
    /**
     * Becomes true only after copyRecordingToSaved copied without error; from then on
     * playWithSoundPool loads the saved copy instead of the raw recording.
     */
    private boolean useSavedFile;

    /**
     * Last rate picked by a play or save handler, read by saveAndOpenList when a save is
     * confirmed. The pitch voices put 10 or 20 here instead of a track rate.
     */
    int sampleRate = 11025;
    /**
     * Preset track rates in Hz for the stream voices. With 16-bit mono data each sample takes 2
     * bytes, so a higher rate uses up the same bytes faster.
     */
    int babyRate = 18500;

    /**
     * Whole recording, read on the first playAtRate call and reused by every later call, so
     * changes to the file after that are not heard on this path.
     */
    byte[] audioData;

    private boolean isReady=true;
    /**
     * Stream returned by SoundPool.play inside the load listener. It stays 0 until a pitch voice
     * has started, and other paths pause or stop SoundPool through it.
     */
    private int streamId = 0;

    TextView statusText;
    ImageView babyIcon, tenYearIcon, sixteenYearIcon, twentyFiveYearIcon, thirtyFiveYearIcon,
            prankIcon, lowPitchIcon, highPitchIcon;
    TextView babyLabel, tenYearLabel, sixteenYearLabel, twentyFiveYearLabel, thirtyFiveYearLabel,
            prankLabel, lowPitchLabel, highPitchLabel;
    /**
     * Name typed in the save dialog. It names the copy under AudioRecorder2 and is the key in both
     * stores.
     */
    protected String fileName;

    VoiceSettings prefs = new VoiceSettings(this);
    boolean fileSaved = false;
    PreferenceStore voiceStore = PreferenceStore.getInstance();
    boolean pendingSave = false;
    int placeholderRate = 110222;
    int tenYearRate = 15800;
    int prankRate = 8500;
    int sixteenYearRate = 14499;
    int twentyFiveRate = 13999;
    int thirtyFiveRate = 13155;
    /**
     * playAtRate reads the file only while this is 0. onBackPressed treats a non-zero value as a
     * sign that audioTrack was built.
     */
    int playStarted = 0;
    ArrayList<String> savedFileNames = new ArrayList<String>();
    private SoundPool soundPool;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nortenex_change_to_male_voice_activity);

        final TextView textView1 = findViewById(R.id.textView1);


        statusText = findViewById(R.id.textView2);

        // The label is hidden, yet its text still matters: every play and save handler overwrites
        // it, and showSaveDialog uses it as the start of the suggested file name.
        statusText.setText("No Voice Type selected");
        statusText.setVisibility(View.GONE);
        Typeface myCustomFont1 = Typeface.createFromAsset(getAssets(), "arial_round_style.otf");
        Typeface myCustomFont2 = Typeface.createFromAsset(getAssets(), "arial_round_style2.otf");

        textView1.setTypeface(myCustomFont1);
        // These references are fetched once here, and updateSelectionUi and the handlers
        // dereference them, so those must only run after onCreate.
        babyIcon = findViewById(R.id.ImageView03);
        tenYearIcon = findViewById(R.id.ImageView06);
        sixteenYearIcon = findViewById(R.id.ImageView09);
        twentyFiveYearIcon = findViewById(R.id.ImageView12);
        thirtyFiveYearIcon = findViewById(R.id.ImageView13);
        prankIcon = findViewById(R.id.ImageView16);
        lowPitchIcon = findViewById(R.id.ImageView19);
        highPitchIcon = findViewById(R.id.ImageView25);

        babyLabel = findViewById(R.id.textView3);
        tenYearLabel = findViewById(R.id.TextView01);
        sixteenYearLabel = findViewById(R.id.TextView02);
        twentyFiveYearLabel = findViewById(R.id.TextView03);
        thirtyFiveYearLabel = findViewById(R.id.TextView04);
        prankLabel = findViewById(R.id.TextView05);
        lowPitchLabel = findViewById(R.id.TextView06);
        highPitchLabel = findViewById(R.id.TextView08);
        babyLabel.setTypeface(myCustomFont2);
        tenYearLabel.setTypeface(myCustomFont2);
        sixteenYearLabel.setTypeface(myCustomFont2);


    }

    /**
     * Each stream-voice handler plays the cached bytes at its preset rate, then sets the label and
     * highlights its row. An IOException is only logged, and the label and highlight still change.
     */
    public void play_baby(View view) {
        try {
            playAtRate(babyRate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        statusText.setText("Baby Voice");
        updateSelectionUi("type1");
    }

    public void play_10_year(View view) {
        try {
            playAtRate(tenYearRate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        statusText.setText("10 Years Girl Voice");
        updateSelectionUi("type2");
    }

    public void play_16_year(View view) {
        try {
            playAtRate(sixteenYearRate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        statusText.setText("16 Years Girl Voice");
        updateSelectionUi("type3");
    }

    public void play_25_year(View view) {
        try {
            playAtRate(twentyFiveRate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        statusText.setText("25 Years Girl Voice");
        updateSelectionUi("type4");
    }

    public void play_35_year(View view) {
        try {
            playAtRate(thirtyFiveRate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        statusText.setText("35 Years Girl Voice");
        updateSelectionUi("type5");
    }

    public void play_prank(View view) {
        try {
            playAtRate(prankRate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        statusText.setText("Prank Voice");
        updateSelectionUi("type6");
    }

    /**
     * The pitch voices go through SoundPool rather than AudioTrack. playWithSoundPool itself sets
     * sampleRate to 10 or 20 when the load is queued.
     */
    public void play_low_pitch(View view) {
        playWithSoundPool("low");
        statusText.setText("Low-Pitch Girl Voice");
        updateSelectionUi("type7");
    }

    public void play_high_pitch(View view) {
        playWithSoundPool("high");
        statusText.setText("High-Pitch Girl Voice");
        updateSelectionUi("type8");
    }

    /**
     * Save handlers only pick the rate and label, and nothing is written until the dialog's save
     * button is pressed. saveAndOpenList reads sampleRate at that moment, so after save_prank it
     * stores 8500.
     */
    public void save_baby(View view) {

        sampleRate = babyRate;
        statusText.setText("Small Kid Voice");
        showSaveDialog();
    }

    public void save_10_year(View view) {
        sampleRate = tenYearRate;
        statusText.setText("Teenage Boy voice");
        showSaveDialog();
    }

    public void save_16_year(View view) {
        sampleRate = sixteenYearRate;
        statusText.setText("Small Kid Voice");
        showSaveDialog();
    }

    public void save_25_year(View view) {
        sampleRate = twentyFiveRate;
        statusText.setText("Teenage Boy Voice");
        showSaveDialog();
    }

    public void save_35_year(View view) {
        sampleRate = thirtyFiveRate;
        statusText.setText("Teenage Boy Voice");
        showSaveDialog();
    }

    public void save_prank(View view) {
        statusText.setText("Male voice style");
        sampleRate = prankRate;
        showSaveDialog();
    }

    public void save_low_pitch(View view) {
        // Uses the same 10 that playWithSoundPool stores for the low voice (and 20 for high
        // below), not a track rate.
        sampleRate = 10;
        statusText.setText("Nervous voice style");
        showSaveDialog();
    }

    public void save_high_pitch(View view) {
        sampleRate = 20;
        statusText.setText("Robot Girl Voice");
        showSaveDialog();
    }

    /**
     * Resets all eight rows to the play icon and white text, then marks only the row matching id
     * with the stop icon and green text. An unknown id leaves every row reset.
     */
    public void updateSelectionUi(String id) {
        babyIcon.setImageResource(R.drawable.play_button);
        tenYearIcon.setImageResource(R.drawable.play_button);
        sixteenYearIcon.setImageResource(R.drawable.play_button);
        twentyFiveYearIcon.setImageResource(R.drawable.play_button);
        thirtyFiveYearIcon.setImageResource(R.drawable.play_button);
        prankIcon.setImageResource(R.drawable.play_button);
        lowPitchIcon.setImageResource(R.drawable.play_button);
        highPitchIcon.setImageResource(R.drawable.play_button);

        babyLabel.setTextColor(Color.WHITE);
        tenYearLabel.setTextColor(Color.WHITE);
        sixteenYearLabel.setTextColor(Color.WHITE);
        twentyFiveYearLabel.setTextColor(Color.WHITE);
        thirtyFiveYearLabel.setTextColor(Color.WHITE);
        prankLabel.setTextColor(Color.WHITE);
        lowPitchLabel.setTextColor(Color.WHITE);
        highPitchLabel.setTextColor(Color.WHITE);

        switch (id) {
            case "type1":
                babyIcon.setImageResource(R.drawable.stop_button);
                babyLabel.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case "type2":
                tenYearIcon.setImageResource(R.drawable.stop_button);
                tenYearLabel.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case "type3":
                sixteenYearIcon.setImageResource(R.drawable.stop_button);
                sixteenYearLabel.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case "type4":
                twentyFiveYearIcon.setImageResource(R.drawable.stop_button);
                twentyFiveYearLabel.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case "type5":
                thirtyFiveYearIcon.setImageResource(R.drawable.stop_button);
                thirtyFiveYearLabel.setTextColor(Color.parseColor("#0F7F14"));
                break;


            case "type6":
                prankIcon.setImageResource(R.drawable.stop_button);
                prankLabel.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case "type7":
                lowPitchIcon.setImageResource(R.drawable.stop_button);
                lowPitchLabel.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case "type8":
                highPitchIcon.setImageResource(R.drawable.stop_button);
                highPitchLabel.setTextColor(Color.parseColor("#0F7F14"));
                break;
            default:
                break;
        }
    }

    /**
     * Stops any AudioTrack playback first so the two players never sound together. A new
     * single-stream SoundPool is built on every call, and the old one is released.
     */
    public void playWithSoundPool(String pitch) {
        if (audioTrack != null) {
            audioTrack.stop();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // The pool decodes the file after load returns, so the voice plays once that is done. The
        // stream id is kept, so later pause and stop calls reach that stream. A rate of 0.5f halves
        // the speed and drops the pitch an octave.
        final float playRate = pitch.equalsIgnoreCase("low") ? 0.5f : 1.2f;
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Status 0 means the decode succeeded. On any other status nothing plays and
                // streamId keeps its previous value.
                if (status == 0) {
                    streamId = pool.play(sampleId, 1, 1, 0, 0, playRate);
                }
            }
        });
        int soundId;
        // After a successful save, this loads the saved copy named by the current fileName;
        // otherwise it loads the raw recording.
        if (useSavedFile) {
            soundId = soundPool.load(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder2/" + fileName + ".mp3", 0);
        } else {
            soundId = soundPool.load(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder/myvoice.mp3", 0);
        }
        // A sound id of 0 means load failed.
        if (pitch.equalsIgnoreCase("low")) {
            // On success, 10 (low) or 20 (high) goes into sampleRate, so a save made afterwards
            // stores that number with the name. On failure sampleRate is left unchanged.
            if (soundId != 0) {
                sampleRate = 10;
            } else {
                showToast("Please Try Again.");
            }

        } else {
            if (soundId != 0) {
                sampleRate = 20;
            } else {
                showToast("Please Try Again.");
            }
        }
    }

    public void playAtRate(int rate) throws IOException {
        // Pauses the last SoundPool stream and stops the current track before anything else, so
        // the new voice does not play over the old one on these paths.
        if (soundPool != null) {
            soundPool.pause(streamId);
        }
        if (audioTrack != null) {
            audioTrack.stop();
        }
        sampleRate = rate;

        if (playStarted == 0) {
            // Computed once for 8000 Hz mono 16-bit on the first load, then reused for every track
            // whatever its rate.
            minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder/myvoice.mp3");  // set file path
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 8000)); // 8K buffer
            } catch (FileNotFoundException e) {
                // Returns before playStarted is incremented, so the next call tries to read the
                // file again, and no track is built this time.
                showToast("fILE NOT FOUND:" + e.getMessage());
                return;
            }

            // The array is sized from the file length cast to int. Bytes are read one at a time
            // for as long as the stream reports some available.
            audioData = new byte[(int) file.length()];  // create array of byte size as file size
            int i = 0;
            while (dis.available() > 0) {
                try {
                    audioData[i] = dis.readByte();
                    i++;
                } catch (IOException e) {
                    showToast("I/O Exception:" + e.getMessage());
                }
            }
            try {
                dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nothing resets this counter, so every later call skips the file and reuses
            // audioData.
            playStarted++;
        }

        // A fresh stream-mode track is made per call, because the rate is fixed when the track is
        // built. The stopped track is released before the new one takes its place.
        if (audioTrack != null) {
            audioTrack.release();
        }
        // Same bytes, different rate. A 44100-byte recording holds 22050 samples, which last about
        // 1.19 s at babyRate 18500 and about 2.59 s at prankRate 8500, so higher rates play it
        // faster.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        audioTrack.play();
        writeAudioAsync(audioData);
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void writeAudioAsync(final byte[] data) {
        // Copied into a local because a later playAtRate call replaces the audioTrack field.
        // Without the copy, a task that starts late could write into a newer track that already
        // gets its own write.
        final AudioTrack track = audioTrack;

        // Create an instance of AsyncTask and define the background and post executes
        AsyncTask<Void, Void, String> writeTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The stream write can hold its thread for as long as the data takes to queue, so
                // it runs here instead of on the UI thread.
                return writeBuffer(params);
            }

            @Override
            protected void onPostExecute(String result) {
                onResult(result);
            }

            protected String writeBuffer(Void... params) {
                // Writes to the track that was current when the task was created.
                track.write(data, 0, data.length);
                return null;
            }

            protected void onResult(String result) {
                // Runs on the UI thread after the write finished
            }
        };

        writeTask.execute();
    }

    private void showSaveDialog() {
        // A dialog with no title and a transparent window background, so only the layout's own
        // shape shows.
        final Dialog dialog = new Dialog(nortenex_Change_To_MaleVoice_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.nortenex_dialog_save_file);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView titleTextView, saveBtn, cancelBtn;
        titleTextView = dialog.findViewById(R.id.textView5);
        saveBtn = dialog.findViewById(R.id.textView1);

        cancelBtn = dialog.findViewById(R.id.TextView01);
        final EditText nameInput = dialog.findViewById(R.id.editText1);
        Typeface myCustomFont1 = Typeface.createFromAsset(getAssets(), "arial_round_style.otf");
        Typeface myCustomFont2 = Typeface.createFromAsset(getAssets(), "arial_round_style2.otf");

        titleTextView.setTypeface(myCustomFont1);
        saveBtn.setTypeface(myCustomFont2);
        cancelBtn.setTypeface(myCustomFont2);


        // The suggested name is the status text followed directly by the time in dd-MM-yyyy
        // HH:mm:ss form. After save_prank it starts with "Male voice style", immediately followed
        // by the two-digit day.
        String todaysDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
        nameInput.setText(statusText.getText().toString() + todaysDate);


        // Puts the cursor at the end of the suggested name, so typing appends to it.
        if (nameInput.getText().length() > 0) {
            nameInput.setSelection(nameInput.getText().length());
        }

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // fileSaved only ever goes from false to true here, whatever name is entered.
                if (!fileSaved) {
                    fileSaved = true;
                }
                try {
                    fileName = nameInput.getText().toString();

                    // Only an empty name is refused. Any other text, including the suggestion with
                    // its spaces and colons, is used as typed for the file name and the store key.
                    if (fileName.length() > 0) {
                        copyRecordingToSaved();
                    } else {
                        showToast("Sorry, File could not save, because you have not enter file name properly.");
                    }
                    dialog.dismiss();
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Error :" + e.getMessage(), Toast.LENGTH_LONG).show();
                }

                dialog.dismiss();
            }

        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Copies the raw recording to AudioRecorder2/<name>.mp3 and switches SoundPool playback to
     * that copy. A failed copy shows a message, saves nothing and keeps playback on the recording.
     */
    public void copyRecordingToSaved() {
        // Set before the copy and cleared in the catch, so it stays true only when copyFile
        // returned without an exception.
        useSavedFile = true;
        try {
            FileUtils.copyFile(new File(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder/myvoice.mp3"), new File(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder2/" + fileName + ".mp3"));
        } catch (IOException e) {
            e.printStackTrace();
            useSavedFile = false;
            showToast("Sorry, File could not save.");
            return;
        }
        // Reached only after a successful copy, because the failure branch returns first.
        saveAndOpenList();
    }


    public void saveAndOpenList() {


        // Both stores get fileName as the key with the current sampleRate, for example "8500" as
        // text and 8500 as an int after save_prank.
        prefs.addVoice(fileName, "" + sampleRate);
        voiceStore.putInt(fileName, sampleRate);
        Intent startSavedDataViewer = new Intent(getBaseContext(), nortenex_famousapps_StorePhoneData.class);
        Bundle bundle = new Bundle();
        // The Id extra depends on the path into the same viewer: "storedata" after a save,
        // "savedvoicelist" from Back.
        bundle.putString("Id", "storedata");
        startSavedDataViewer.putExtras(bundle);
        startActivity(startSavedDataViewer);
    }

    @Override
    public void onBackPressed() {
        // Stops both players. Any exception raised while stopping, such as from a player that was
        // never created, is ignored, so navigation still goes on.
        try {
            if (playStarted > 0) {
                audioTrack.stop();
                if (streamId != 0) {
                    soundPool.stop(streamId);
                }
            }
            if (audioTrack != null) {
                audioTrack.stop();
            }
            if (soundPool != null) {
                soundPool.stop(streamId);
            }
        } catch (Exception ex) {

        }
        // Back opens the list screen and closes this one, instead of simply returning to the
        // previous screen.
        Intent startSavedDataViewer = new Intent(getBaseContext(), nortenex_famousapps_StorePhoneData.class);
        Bundle bundle = new Bundle();
        bundle.putString("Id", "savedvoicelist");
        startSavedDataViewer.putExtras(bundle);
        startActivity(startSavedDataViewer);
        finish();
    }

    /**
     * Stops both players before closing.
     */
    public void go_back(View view) {
        try {
            if (audioTrack != null) {
                audioTrack.stop();
            }
            // streamId becomes non-zero only inside the load listener, so soundPool has been built
            // whenever this branch runs.
            if (streamId != 0) {
                soundPool.stop(streamId);
            }
        } catch (Exception ex) {

        }

        finish();
    }

    public void Share_Voice(View view) {
        shareFile();
    }

    private void shareFile() {
        // Always shares the raw recording, not a copy saved under AudioRecorder2.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder/myvoice.mp3");

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/mp3*");
        // The text extra is a store page address built from this app's package name.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // From M onward the URI comes from FileProvider under the package name plus ".provider";
        // older versions get a plain file URI.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            shareUri = FileProvider.getUriForFile(nortenex_Change_To_MaleVoice_Activity.this, getPackageName() + ".provider", file);
        else
            shareUri = Uri.fromFile(file);
        share.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(share, "Share Audio using"));
    }


}
