/*
 * Lets the user hear their recorded voice in eight voice types and save a copy under a chosen
 * name. Six types play the recording's bytes through an AudioTrack at a fixed sample rate, and two
 * play the file through a SoundPool at a changed speed. The play and save handlers share
 * sampleRate: playing a voice or pressing a save button leaves that voice's rate, or the marker 10
 * or 20 for the SoundPool voices, in the field. Saving runs in order: the save button sets
 * sampleRate and the label, the dialog takes a name, saveRecording copies the file, and
 * saveAndOpenList stores the name with sampleRate and opens the stored-data screen.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class nortenex_ChangeVoiceActivity extends Activity {
    /**
     * Apart from the 10 and 20 markers, every value sampleRate takes is one of the rates below, in
     * samples per second, and it is the number that gets stored with a saved voice.
     */
    int sampleRate=11025, babyRate=18500;
    boolean playing=false;
    TextView label35Year, voiceTypeLabel,labelBaby,label10Year,label16Year,label25Year,labelPrank,labelLowPitch,labelHighPitch;
    ImageView iconBaby,icon10Year,icon16Year,icon25Year,icon35Year,iconPrank,iconLowPitch,iconHighPitch;

    VoiceSettings prefs =new VoiceSettings(this);
    protected String fileName;
    boolean savedFlag=false;
    PreferenceStore voicePrefs= PreferenceStore.getInstance();
    /**
     * Filled once by playRate from the recording file and then reused for every later track, so a
     * recording that changes on disk is not re-read by this screen.
     */
    byte[] audioData;
    int rate18=12522;
    private int minBufferSize;
    int prankRate=7500;
    /**
     * Stays 0 until playRate has read the whole file. A missing file returns before the increment,
     * so the next play tries to read it again.
     */
    int loadCount=0, girl16Rate=14499, girl10Rate=15800;
    private AudioTrack audioTrack;
    /**
     * Stays 0 until a preset plays, and 0 is checked before stopping a stream.
     */
    private int soundStreamId=0;
    private SoundPool soundPool;
    /**
     * Set by saveRecording and cleared only if the copy fails. While it is true, playPreset loads
     * the saved copy named by fileName instead of the shared recording.
     */
    private boolean enabled =true, useSavedRecording=false;
    int lady35Rate=13155,girl25Rate=13999;
    ArrayList<String> savedNames=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each view is looked up once here, and every handler below uses these fields without a
        // null check, so they depend on the layout holding these ids.
        setContentView(R.layout.nortenex_change_voice_new_screen);
        TextView title=findViewById(R.id.textView1);
        voiceTypeLabel=findViewById(R.id.textView2);
        voiceTypeLabel.setText("No Voice Type selected");
        // The label is hidden but still used: its text is the name of the current voice and starts
        // the suggested file name in the save dialog.
        voiceTypeLabel.setVisibility(View.GONE);
        // Only the title and the first three labels get the asset fonts; the other labels keep the
        // layout's font.
        Typeface myFont1 = Typeface.createFromAsset(getAssets(),
                "arial_round_style.otf");

        Typeface myFont2 = Typeface.createFromAsset(getAssets(),
                "arial_round_style2.otf");
        title.setTypeface(myFont1);

        labelBaby=findViewById(R.id.textView3);
        label10Year=findViewById(R.id.TextView01);
        label16Year=findViewById(R.id.TextView02);
        label25Year=findViewById(R.id.TextView03);
        label35Year=findViewById(R.id.TextView04);
        labelPrank=findViewById(R.id.TextView05);
        labelLowPitch=findViewById(R.id.TextView06);
        labelHighPitch=findViewById(R.id.TextView08);
        labelBaby.setTypeface(myFont2);
        label10Year.setTypeface(myFont2);
        label16Year.setTypeface(myFont2);
        iconBaby=findViewById(R.id.ImageView03);
        icon10Year=findViewById(R.id.ImageView06);
        icon16Year=findViewById(R.id.ImageView09);
        icon25Year=findViewById(R.id.ImageView12);
        icon35Year=findViewById(R.id.ImageView13);
        iconPrank=findViewById(R.id.ImageView16);
        iconLowPitch=findViewById(R.id.ImageView19);
        iconHighPitch=findViewById(R.id.ImageView25);

    }


    /**
     * Each AudioTrack voice passes its own rate to playRate. A read error is only printed, and the
     * label and highlight still change even though nothing may play.
     */
    public void play_baby(View v) {
        try {
            playRate(babyRate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        voiceTypeLabel.setText("Baby Voice");
        highlightVoiceType("type1");
    }
    public void play_10_year(View v) {
        try {
            playRate(girl10Rate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        voiceTypeLabel.setText("10 Years Girl Voice");
        highlightVoiceType("type2");
    }

    public void play_16_year(View v) {
        try {
            playRate(girl16Rate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        voiceTypeLabel.setText("16 Years Girl Voice");
        highlightVoiceType("type3");
    }
    public void play_25_year(View v) {
        try {
            playRate(girl25Rate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        voiceTypeLabel.setText("25 Years Girl Voice");
        highlightVoiceType("type4");
    }

    public void play_35_year(View v) {
        try {
            playRate(lady35Rate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        voiceTypeLabel.setText("35 Years Girl Voice");
        highlightVoiceType("type5");
    }

    public void play_prank(View v) {
        try {
            playRate(prankRate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        voiceTypeLabel.setText("Prank Voice");
        highlightVoiceType("type6");
    }

    /**
     * The low and high voices go through playPreset, which plays the file through SoundPool and
     * never touches audioData.
     */
    public void play_low_pitch(View v) {
        playPreset("low");
        voiceTypeLabel.setText("Low-Pitch Girl Voice");
        highlightVoiceType("type7");
    }

    public void play_high_pitch(View v) {
        playPreset("high");
        voiceTypeLabel.setText("High-Pitch Girl Voice");
        highlightVoiceType("type8");
    }



    /**
     * Each save handler sets sampleRate before the dialog opens, because saveAndOpenList stores
     * whatever sampleRate holds when the save is confirmed. The label text set here becomes the
     * start of the suggested file name.
     */
    public void save_baby(View v) {
        sampleRate=babyRate;

        voiceTypeLabel.setText("Little Baby Girl");
        showSaveDialog();
    }

    public void save_10_year(View v) {
        sampleRate=girl10Rate;
        voiceTypeLabel.setText("10 Years Girl Voice ");
        showSaveDialog();
    }

    public void save_16_year(View v) {
        sampleRate=girl16Rate;

        voiceTypeLabel.setText("18 Years Girl Voice");
        showSaveDialog();
    }
    public void save_25_year(View v) {
        sampleRate=girl25Rate;

        voiceTypeLabel.setText("Beautiful Girl Voice");
        showSaveDialog();
    }

    public void save_35_year(View v) {
        sampleRate=lady35Rate;

        voiceTypeLabel.setText("Lady Voice");
        showSaveDialog();
    }

    public void save_prank(View v) {

        voiceTypeLabel.setText("Alien Prank Voice");
        sampleRate=prankRate;
        showSaveDialog();
    }

    public void save_low_pitch(View v) {
        // 10 and 20 are the same markers playPreset sets for these two voices, not sample rates.
        sampleRate=10;

        voiceTypeLabel.setText("Old Lady Voice");
        showSaveDialog();
    }

    public void save_high_pitch(View v) {
        sampleRate=20;

        voiceTypeLabel.setText("Robot Girl Voice");
        showSaveDialog();
    }
    /**
     * All eight icons and labels are reset first, then at most one is marked. An unrecognised type
     * leaves everything reset.
     */
    public void highlightVoiceType(String voiceType)
    {
        iconBaby.setImageResource(R.drawable.play_button);
        icon10Year.setImageResource(R.drawable.play_button);
        icon16Year.setImageResource(R.drawable.play_button);
        icon25Year.setImageResource(R.drawable.play_button);
        icon35Year.setImageResource(R.drawable.play_button);
        iconPrank.setImageResource(R.drawable.play_button);
        iconLowPitch.setImageResource(R.drawable.play_button);
        iconHighPitch.setImageResource(R.drawable.play_button);
        labelBaby.setTextColor(Color.WHITE);
        label10Year.setTextColor(Color.WHITE);
        label16Year.setTextColor(Color.WHITE);
        label25Year.setTextColor(Color.WHITE);
        label35Year.setTextColor(Color.WHITE);
        labelPrank.setTextColor(Color.WHITE);
        labelLowPitch.setTextColor(Color.WHITE);
        labelHighPitch.setTextColor(Color.WHITE);
        // The first switch turns the type name into an index from 0 to 7. Any other string keeps
        // -1, which reaches the default case of the second switch, so no icon is marked.
        int t=-1;
        switch (voiceType)
        {
            case "type1":
                t=0;
                break;
            case "type2":
                t=1;
                break;
            case "type3":
                t=2;
                break;
            case "type4":
                t=3;
                break;
            case "type5":
                t=4;
                break;
            case "type6":
                t=5;
                break;
            case "type7":
                t=6;
                break;
            case "type8":
                t=7;
                break;
            default:
                break;
        }
        switch (t)
        {
            case 0:
                iconBaby.setImageResource(R.drawable.stop_button);
                labelBaby.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case 1:
                icon10Year.setImageResource(R.drawable.stop_button);
                label10Year.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case 2:
                icon16Year.setImageResource(R.drawable.stop_button);
                label16Year.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case 3:
                icon25Year.setImageResource(R.drawable.stop_button);
                label25Year.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case 4:
                icon35Year.setImageResource(R.drawable.stop_button);
                label35Year.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case 5:
                iconPrank.setImageResource(R.drawable.stop_button);
                labelPrank.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case 6:
                iconLowPitch.setImageResource(R.drawable.stop_button);
                labelLowPitch.setTextColor(Color.parseColor("#0F7F14"));
                break;
            case 7:
                iconHighPitch.setImageResource(R.drawable.stop_button);
                labelHighPitch.setTextColor(Color.parseColor("#0F7F14"));
                break;
            default:
                break;
        }
    }
    public void playPreset(String level)
    {
        // Stopping the AudioTrack first keeps a rate-based voice from playing under the preset.
        if(audioTrack!=null)
            audioTrack.stop();

        // A new pool is built on every call, and the old one is released. The pool holds a single
        // stream.
        if(soundPool!=null)
            soundPool.release();
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // The pool decodes the file after load returns, so the preset plays once that is done. A
        // SoundPool rate of 0.5 plays at half speed, an octave lower; 1.2 raises the pitch by a
        // fifth of normal speed.
        final float presetRate=level.equalsIgnoreCase("low") ? 0.5F : 1.2F;
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // A status of 0 means the file loaded. Any other status plays nothing, and
                // soundStreamId keeps its earlier value.
                if(status==0)
                    soundStreamId = pool.play(sampleId, 1, 1, 0, 0, presetRate);
            }
        });
        // The code treats a returned ID of 0 as a failed load. In that case it shows a retry
        // message and leaves sampleRate unchanged.
        int soundId=0;
        // After a save, the preset plays the copy in AudioRecorder2 named by fileName. Before any
        // save, it plays the shared recording in AudioRecorder.
        if(useSavedRecording)
            soundId = soundPool.load(Environment.getExternalStorageDirectory().getPath()+"/AudioRecorder2/"+fileName+".mp3", 0);
        else
            soundId = soundPool.load(Environment.getExternalStorageDirectory().getPath()+"/AudioRecorder/myvoice.mp3", 0);

        if(level.equalsIgnoreCase("low"))
        {
            if(soundId!=0) {
                // The values 10 and 20 are not playback rates. They mark the low and high
                // SoundPool presets, and they are what saveAndOpenList stores for those voices.
                sampleRate=10;
            }
            else
                showToast("Please Try Again.");
        }
        else
        {

            if(soundId!=0) {
                sampleRate= 20;
        }
        else
            showToast("Please Try Again.");

        }
    }
    public void playRate(int voiceRate) throws IOException
    {
        // Pausing with soundStreamId still 0 matches no stream, so this only affects a preset that
        // has played.
        if(soundPool!=null)
            soundPool.pause(soundStreamId);
        if(audioTrack!=null)
            audioTrack.stop();

        // Set before the file read, so sampleRate holds the new rate even if the read below fails
        // and returns.
        sampleRate=voiceRate;

        DataInputStream dis = null;
        // the recording is read into memory only on the first playback that finds it
        if(loadCount==0)
        {
            // The minimum buffer is worked out once for 8000 Hz and reused for tracks at every
            // voice rate.
            minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

            File file = new File(Environment.getExternalStorageDirectory().getPath()+"/AudioRecorder/myvoice.mp3");
            try {
                dis = new DataInputStream(
                        new BufferedInputStream(
                                new FileInputStream(file), 8000));
            } catch (FileNotFoundException e) {
                showToast("fILE NOT FOUND:" + e.getMessage());
                return;
            }

            // The buffer is sized from the file length. Bytes are read one at a time while the
            // stream reports more available, with i counting how many have been placed.
            audioData  = new byte[(int) file.length()];

            int i=0;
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
            loadCount++;
        }

        // The same bytes are handed to the track as 16-bit mono PCM at voiceRate samples per
        // second, so the rate alone sets pitch and speed. At 18500 Hz one second uses 37000 bytes.
        // At 7500 Hz it uses 15000, so the baby voice runs about 2.5 times as fast as the prank
        // voice. The stopped track is released before the new one takes its place.
        if(audioTrack!=null)
            audioTrack.release();
        audioTrack= new AudioTrack(AudioManager.STREAM_MUSIC,
                voiceRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);

        // The track starts before any data is written. In stream mode it plays the bytes as
        // writeAudio delivers them.
        audioTrack.play();
        writeAudio(audioData);
    }

    public void showToast(String message)
    {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
    // writes the audio to the track off the UI thread
    public void writeAudio(byte[] arr) {
        final AudioTrack track=audioTrack;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // In stream mode the write blocks until all bytes are queued, so it runs off the
                // UI thread. It writes to the track that was current when the task was started.
                track.write(arr, 0, arr.length);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
            }
        }.execute();
    }



    private void showSaveDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.nortenex_dialog_save_file);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //initializing the TextView and EditText
        final TextView titleTextView = dialog.findViewById(R.id.textView5);
        TextView saveBtn = dialog.findViewById(R.id.textView1);
        TextView cancelBtn = dialog.findViewById(R.id.TextView01);


        final EditText fileNameEdittext	=dialog.findViewById(R.id.editText1);


        Typeface myFont1 = Typeface.createFromAsset(getAssets(),
                "arial_round_style.otf");
        Typeface myFont2 = Typeface.createFromAsset(getAssets(),
                "arial_round_style2.otf");

        titleTextView.setTypeface(myFont1);
        saveBtn.setTypeface(myFont2);
        cancelBtn.setTypeface(myFont2);


        // The suggested name is the label text, a dash, then the day, month and year joined by
        // dashes and the time joined by colons, for example "Lady Voice-" followed by those
        // digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String date = dateFormat.format(Calendar.getInstance().getTime());
        fileNameEdittext.setText(voiceTypeLabel.getText().toString()+"-"+date);

        // Places the cursor after the suggested text, so typing adds to the end of the name
        // instead of replacing it.
        if (fileNameEdittext.getText().length() > 0)
            fileNameEdittext.setSelection(fileNameEdittext.getText().length());

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // savedFlag turns true on the first Save press and is not cleared anywhere in this
                // class.
                if (!savedFlag) {
                    savedFlag = true;
                }

                try
                {

                    // An empty name shows a message and saves nothing. The dialog is dismissed in
                    // both cases, so the user has to open it again to retry.
                    fileName = fileNameEdittext.getText().toString();
                    if (fileName.length() > 0)
                        saveRecording();
                    else {
                        showToast("Sorry, File could not save, because you have not enter file name properly.");
                    }
                    dialog.dismiss();
                } catch (java.lang.NumberFormatException e) {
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
     * Copies the current recording under the chosen name. A failed copy shows a message, stores
     * nothing and leaves the presets on the recording itself.
     */
    public void saveRecording()
    {
        // Set before the copy so playPreset switches to the saved file, and reset below if the
        // copy throws.
        useSavedRecording=true;
        try {
            // Commons IO copyFile creates the AudioRecorder2 folder if it does not exist and
            // overwrites any file of the same name. Saving twice under one name keeps only the
            // newer audio.
            FileUtils.copyFile(
                    new File(Environment.getExternalStorageDirectory().getPath()+"/AudioRecorder/myvoice.mp3"),
                    new File(Environment.getExternalStorageDirectory().getPath()+"/AudioRecorder2/"+fileName+".mp3"));

        } catch (IOException e) {
            e.printStackTrace();
            useSavedRecording=false;
            showToast("Sorry, File could not save.");
            return;
        }
        // Runs only after a successful copy, so a stored name always has a file behind it.
        saveAndOpenList();
    }

    // stores the saved voice and opens the stored data screen
    public void saveAndOpenList(){

        // The name-to-rate pair is written to both the settings and the preference store, so the
        // two hold the same entry.
        prefs.addVoice(fileName, ""+sampleRate);
        // Both stores are keyed by the file name, and the value is the rate or marker left in
        // sampleRate by the save button that opened the dialog.
        voicePrefs.putInt(fileName, sampleRate);

        // The "Id" extra tells the target screen what to show: "storedata" after a save here,
        // "savedvoicelist" when leaving with back.
        Intent myProjectIntent = new Intent(getBaseContext(), nortenex_famousapps_StorePhoneData.class);
        Bundle bundle = new Bundle();
        bundle.putString("Id", "storedata");
        myProjectIntent.putExtras(bundle);
        startActivity(myProjectIntent);

    }

    @Override
    public void onBackPressed() {

        try {
            // Playback from both paths is stopped before leaving. Any exception, such as calling
            // stop on a player that does not exist yet, is swallowed so the screen always moves
            // on.
            if (loadCount > 0) {
                audioTrack.stop();

                if (soundStreamId != 0) {
                    soundPool.stop(soundStreamId);
                }
            }

            if (audioTrack != null)
                audioTrack.stop();

            if (soundPool != null)
                soundPool.stop(soundStreamId);
        } catch (Exception e) {

        }

        Intent myProjectIntent = new Intent(getBaseContext(), nortenex_famousapps_StorePhoneData.class);
        Bundle bundle = new Bundle();
        bundle.putString("Id", "savedvoicelist");
        myProjectIntent.putExtras(bundle);
        startActivity(myProjectIntent);

        // Finishing after starting the list screen removes this screen, so back from the list does
        // not return here.
        finish();
    }
    /**
     * Stops playback like onBackPressed, but only finishes and does not open the list screen.
     */
    public void go_back(View view )
    {
        try {
            if (audioTrack != null) {
                audioTrack.stop();
            }
            if (soundStreamId != 0) {
                soundPool.stop(soundStreamId);
            }
        } catch (Exception e) {

        }
        finish();
    }


    public void Share_Voice(View view)
    {
        shareVoice();
    }


    private void shareVoice()
    {
        // Sharing always sends the shared recording in AudioRecorder, not a saved copy or a
        // changed voice.
        File file = new File(Environment.getExternalStorageDirectory().getPath()+"/AudioRecorder/myvoice.mp3");
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("audio/mp3*");
        // The text extra carries a store link built from the package name, sent with the audio.
        sharingIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id="+getPackageName());

        // From API 23 the file is shared through a FileProvider content URI whose authority is the
        // package name plus ".provider". Older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shareUri = FileProvider.getUriForFile(this, getPackageName()+".provider", file);

        }else {
            shareUri = Uri.fromFile(file);
        }
        sharingIntent.putExtra(Intent.EXTRA_STREAM,shareUri);
        startActivity(Intent.createChooser(sharingIntent, "Share Audio using"));
    }
    /**
     * Written only by shareVoice, which sets it just before putting it in the share intent.
     */
    Uri shareUri;
}
