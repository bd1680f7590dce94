/*
 * Records the microphone as 16-bit mono PCM at 11025 Hz and saves it as a WAV file, alongside a
 * stored gender choice and links to other screens. Tapping the record label starts or stops a
 * capture, a one-second timer and a blinking dot. A background thread streams AudioRecord reads
 * into a temp raw file while readLoopActive stays true. Stopping clears that flag and joins the
 * thread before converting, so the file is complete when it gets a WAV header. The temp file is
 * then deleted and a voice screen is opened, chosen by the stored gender.
 */
package com.nortenex.callvoicechanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class nortenex_StartRecordingActivity extends Activity { 
	RelativeLayout rootLayout;
	ImageView genderSwitchImage;
	ImageView dotImage;
	TextView   timerText;
	boolean canStart=true;
	
 	/**
 	 * Slides a view 200 px to the right along x, with no vertical movement.
 	 */
 	TranslateAnimation translateAnimation=new TranslateAnimation(0,200,0,0);
	/**
	 * Holds the blinking frames added by startDotAnimation and is stopped when a capture ends.
	 */
	AnimationDrawable dotAnimation=new AnimationDrawable();

private AudioRecord   audioRecord = null; 
private Thread        recordThread = null;
/**
 * Shared with the capture thread: set true before the thread starts and cleared by finishRecording
 * to end the read loop.
 */
private boolean       readLoopActive = false;
/**
 * Written on the capture thread and read in stopRecording after finishRecording has joined that
 * thread.
 */
private boolean       rawFileWritten = false;
private MediaPlayer player=null;
private MediaRecorder recorder=null;
private static int[] mSampleRates = new int[] { 8000, 11025, 22050, 44100 };

/**
 * Set from getMinBufferSize when capture starts; it sizes both the capture reads and the
 * conversion copy buffer.
 */
private int bufferSize=0;
VoiceSettings prefs=new VoiceSettings(this);
private boolean pendingFlag=false;
Bundle adParams=new Bundle();

String gender="female";

/**
 * Runs on the main looper and reschedules itself before updating, so it ticks about once per
 * second. Seconds carry into minutes at 60: 0:0:59 becomes 0:1:0. Fields are shown unpadded, as in
 * "0:1:5".
 */
private Runnable timerTask=new Runnable() {
	
	@Override
	public void run() {

			handler.postDelayed(this, 1000);
			seconds++;
			if(seconds>=60)
			{
				seconds=0;
				minutes++;
				if(minutes>=60)
				{
					minutes=0;	
					hours++;
				}
					
			}
			
		timerText.setText(hours+":"+minutes+":"+seconds);
		// When recording is false, the text is cleared and the counters go back to zero.
		if(recording==false){
			timerText.setText("");
					seconds=0;
					minutes=0;
					hours=0;
			}
	} 
};
long hours=0,minutes=0,seconds=0;	

Handler handler;
/**
 * Guards startRecording against a second capture; cleared when capture starts and set again in
 * stopRecording.
 */
boolean idle=true;
boolean paused=false;
TextView recordLabel;
boolean pendingStop=false;
String exitTag="exit";
boolean enabled=false;
Boolean ready=false;
boolean recording=false;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.nortenex_start_recording_activity);
			genderSwitchImage=findViewById(R.id.imageView1);
			dotImage=findViewById(R.id.dotimageview);
			dotImage.setImageResource(R.drawable.circle_shape_jamon_bg);
			TextView optionLabel=findViewById(R.id.textView4);
			recordLabel=findViewById(R.id.textView2);
			timerText=findViewById(R.id.textView1);
			rootLayout=findViewById(R.id.relativeLayout1);
			Typeface font=Typeface.createFromAsset(getAssets(), "arial_round_style.otf");
		 	timerText.setTypeface(font);
		 	recordLabel.setTypeface(font);
		 	optionLabel.setTypeface(font);    
 		 	
			// Concatenating with "" turns a null gender into the text "null", which is not
			// "female".
			gender=""+prefs.getGender();
			
		 	timerText.setText("");
			// The handler is bound to the main looper so timerTask can update timerText.
			handler=new Handler(getMainLooper());
  	recordLabel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stopping: recording is cleared before stopRecording, which joins the capture
					// thread on this UI thread and then converts the file.
					if(recording)
					{  
						timerText.setText("");
						recordLabel.setText("Start Recording");
						dotImage.setImageResource(R.drawable.circle_shape_jamon_bg);
						recording=false;
						translateAnimation.cancel();
						dotAnimation.stop();
						recordLabel.setTextColor(Color.parseColor("#0F7F14"));
						stopRecording();
						handler.removeCallbacks(timerTask);
						seconds=0;
						minutes=0;
						hours=0;
 					}
					else{ 
				 		recordLabel.setText("Stop recording");
				 		startDotAnimation();
				 		recording=true;
				 		recordLabel.setTextColor(Color.parseColor("#FF3322"));
 				  		startRecording();
				   		// A delay of 0 makes the first tick run at once, so the timer shows 0:0:1
				   		// right away.
				   		handler.postDelayed(timerTask, 0);
					}
				
				}
			});
  	  
	createRecordingDirs();
	    
	   ArrayList<String>savedNames=prefs.getSavedNames();
	     
	    if(savedNames.size()>0)
	    {
	    	// Only the first saved name is checked; if it equals "file0" in any case, it is
	    	// removed.
	    	if(savedNames.get(0).equalsIgnoreCase("file0"))
	    	{
	    		prefs.removeSavedName("file0");
	    	}
	    }
  	gender=""+prefs.getGender();
			// Any stored value other than "female", including a null read as "null", shows the
			// second icon.
			if(gender.equalsIgnoreCase("female"))
			{
				genderSwitchImage.setImageResource(R.drawable.switch_icon_1);
			}
			else
			{
				genderSwitchImage.setImageResource(R.drawable.switch_icon_2);
			} 
			
	genderSwitchImage.setOnClickListener(new View.OnClickListener() {  
		
		@Override 
		public void onClick(View v) {
			// The gender is read from storage on each tap, so the toggle always flips the stored
			// value, not a cached one.
			gender=""+prefs.getGender();

			if(gender.equalsIgnoreCase("female"))
			{
			genderSwitchImage.setImageResource(R.drawable.switch_icon_2);
			// clear() runs before the new gender is stored, so the gender is written after
			// whatever clear() removes.
			prefs.clear();
			prefs.setGender("male");
			showMessage("You have selected MALE as your Gender");
			}else 
			{
				genderSwitchImage.setImageResource(R.drawable.switch_icon_1); 
				prefs.clear();
				prefs.setGender("female");
				showMessage("You have selected FEMALE as your Gender");
 			}
  	 		
		}
 	});

	adParams.putString("max_ad_content_rating", "G");
	    	     
	}

 
	@Override
	public void onStart() {
		super.onStart();
		 
	}

	@Override
	public void onStop() { 
		super.onStop();
	}
	
	public void startRecording(){ 
	   
		// isStorageAvailable returns true, so this branch starts a capture whenever idle is true.
		if(isStorageAvailable()==false)
		{
			showToast("Sorry,Your's Phone have no memory OR SdCard inserted");
		}else 
		{
			if(idle==true)
				{
				
				recordLabel.setText("Stop Recording");
				idle=false;
				startAudioCapture();
				}
		} 
		
	} 
	
	/**
	 * Capture is finished and converted before the next activity is opened, so that activity
	 * starts after the output file is written. If the raw file could not be written, no voice
	 * screen opens.
	 */
	public void stopRecording(){
		
		// idle is reset first, so a later tap can start a new capture even when no file was
		// written.
		idle=true; 
		finishRecording(); 
		if(!rawFileWritten)
		{
			showToast("Sorry, your voice could not be recorded.");
			return;
		}
		// The gender is read again because the toggle may have changed it during the capture.
		gender=""+prefs.getGender();
		if(gender.equalsIgnoreCase("female"))
		{ 
			startActivity(new Intent(this, nortenex_Change_To_MaleVoice_Activity.class));
		}
		else 
		{
			startActivity(new Intent(this, nortenex_ChangeVoiceActivity.class));	
		} 
		 
 	}
	
     public void Start_Image_Animation(View view)
    { 
  	    try
   {
		// One pass takes 1500 ms and restarts without end; setFillAfter keeps the view at its end
		// position between passes.
		translateAnimation.setDuration(1500);
	   translateAnimation.setFillAfter(true);
	   translateAnimation.setRepeatCount(Animation.INFINITE);
	   translateAnimation.setRepeatMode(Animation.RESTART);
	   view.startAnimation(translateAnimation);

     } 
   catch (OutOfMemoryError e) 
	{ 
	    Log.e("Error bitmatp ","Chanig image aniamtion");
	  } 
	catch (Exception e) 
	{  
	} 
    }
     
public void startDotAnimation(){
	 try
	 {
		 // Clearing the foreground image lets the animated background show through.
		 dotImage.setImageResource(0);
			// Two 600 ms frames make the dot alternate every 600 ms, a full cycle every 1.2 s.
			dotAnimation.addFrame(getResources().getDrawable(R.drawable.circle_shape_red_color), 600);
			dotAnimation.addFrame(getResources().getDrawable(R.drawable.circle_shape_jamon_bg), 600);
			dotAnimation.setOneShot(false); 
			dotImage.setBackgroundDrawable(dotAnimation);
			dotAnimation.start();
	   }
	 catch (OutOfMemoryError e) 
	 { 	   Log.e("Error bitmatp ","Chanig image aniamtion");
	 } 
	 catch (Exception e) 
	 {} 
}
	/*
	* Create Folder to save Recorded audio file
	*/	
	public void createRecordingDirs()
	{
		// Makes the AudioRecorder2 folder under external storage if it does not exist.
		String root = Environment.getExternalStorageDirectory().getPath()+ "/AudioRecorder2/";
		String root2 = Environment.getExternalStorageDirectory().getPath()+ "/AudioRecorder2/";


		File myDir = new File(root);
		File myDir2 = new File(root2);


		if (!myDir.exists()) {
			myDir.mkdirs();
		}


		if (!myDir2.exists()) {
			myDir2.mkdirs();
		}
	}
	
	
	
	/**
	 * Returns AudioRecorder/myvoice.mp3 and creates the folder if needed; convertRawToWav writes a
	 * WAV header plus PCM to it, whatever its extension.
	 */
	private String getMp3Path()
	{
		String path=null;
		File dirFile=new File(Environment.getExternalStorageDirectory().getPath(),
 							  "AudioRecorder");

		if(!dirFile.exists())
		{
			dirFile.mkdirs();
		}

		path=dirFile.getAbsolutePath()+"/myvoice.mp3";
		return path;
	}
	
	
	/**
	 * Returns AudioRecorder/record_temp.raw and creates the folder if needed. writeRawAudio,
	 * finishRecording and deleteTempFile each resolve the same path through it.
	 */
	private String getRawPath()
	{
		String path="";
		String myDir = Environment.getExternalStorageDirectory().getPath();
		File dirFile=new File(myDir,"AudioRecorder");
		if(!dirFile.exists())
		{
			dirFile.mkdirs();
		}
		
		File tmpfile=new File(myDir,"record_temp.raw");
		if(tmpfile.exists())
		{
			tmpfile.delete();
		}

		path=dirFile.getAbsolutePath()+"/record_temp.raw";
		return path;
	}
	
	
	private void startAudioCapture()
	{
		// The rate, channel and encoding here must match the values convertRawToWav writes into
		// the header.
		bufferSize=AudioRecord.getMinBufferSize(11025, AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
		audioRecord=new AudioRecord(MediaRecorder.AudioSource.MIC,
				11025,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				bufferSize);
		// If the recorder did not initialize, startRecording is skipped, but the capture thread
		// still starts.
		if(audioRecord.getState()==AudioRecord.STATE_INITIALIZED)
		{
			audioRecord.startRecording();
		}

		// The flag is set before the thread starts, so the read loop runs on its first check.
		readLoopActive=true;
		recordThread=new Thread(new Runnable(){

			@Override
			public void run() {
				writeRawAudio();
			}},"AudioRecorder Thread");
		recordThread.start();
	}
	
	/**
	 * Runs on the capture thread until readLoopActive is cleared. Only the bytes that a read
	 * returns are written; reads that return an error are not.
	 */
	private void writeRawAudio()
	{
		byte[] tempBuffer=new byte[bufferSize];
		FileOutputStream outputStream=null;
		try {
			outputStream=new FileOutputStream(getRawPath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// True as soon as the stream opens, even if no bytes are later read.
		rawFileWritten=outputStream!=null;

		if(outputStream!=null)
		{
			while(readLoopActive)
			{
				// read fills at most bufferSize bytes; a negative result is an AudioRecord error
				// code.
				int read=audioRecord.read(tempBuffer, 0, bufferSize);
				if(read>0)
				{
					try
					{
						outputStream.write(tempBuffer, 0, read);

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The stream is closed after the loop ends, so once finishRecording's join returns,
			// the raw file is flushed.
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * readLoopActive is cleared and the capture thread joined before stop and release, so the read
	 * loop has ended and the raw file is closed. The raw file is converted, then deleted.
	 */
	private void finishRecording()
	{
		if(audioRecord!=null)
		{
			readLoopActive=false;
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(audioRecord.getState()==AudioRecord.STATE_INITIALIZED)
			{
				audioRecord.stop();
			}
			audioRecord.release();
			audioRecord=null;
			recordThread=null;
		}

		// This runs even when audioRecord is null. If no raw file exists, the FileInputStream
		// fails with FileNotFoundException, which is caught below, and the output is not opened.
		convertRawToWav(getRawPath(),getMp3Path());

		deleteTempFile();
	}
	
	
	private void deleteTempFile()
	{
		File file=new File(getRawPath());
		file.delete();
	}
	
	private void convertRawToWav(String inFilename, String outFilename)
	{
		byte[] rawData = new byte[bufferSize];
		try {
 			FileInputStream inputStream = new FileInputStream(inFilename);
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(outFilename);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			try
			{
				// The length is taken before copying, so the header sizes describe the bytes that
				// follow.
				long totalAudioLen = inputStream.getChannel().size();
				// The RIFF size is the file length minus 8, which is 44 − 8 + audio bytes. One
				// second of audio (22050 bytes) gives 22086, and the file is 22094 bytes.
				long totalDataLen  = totalAudioLen + 36;
				// The header states the capture format: 11025 Hz, mono, 16-bit.
				long longSampleRate=11025;
				int channels=1;
				// Bytes per second are rate × 2 bytes × channels, so 11025 × 2 × 1 = 22050.
				long byteRate=longSampleRate*2*channels;
 
				DebugLog.log("File size: " + totalDataLen);

				writeWavHeader(outputStream, totalAudioLen, totalDataLen,
							longSampleRate, channels, byteRate);

				// Each pass writes the bytes that the read returned.
				int read;
				while((read=inputStream.read(rawData))!=-1){
 					outputStream.write(rawData, 0, read);
 				
				}

				inputStream.close();
				outputStream.close();
			
				}
			catch (FileNotFoundException e) {
				e.printStackTrace();  
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Writes the 44-byte canonical WAV header. Multi-byte fields are little-endian 32-bit, low
	 * byte first: 22050 becomes 0x22 0x56 0x00 0x00. Lengths above 4 GiB lose their high bits.
	 */
	private void writeWavHeader(
			FileOutputStream outputStream,
			long totalAudioLen,
			long totalDataLen,
			long longSampleRate,
			int channels,
			long byteRate)
					throws IOException
	{
		byte[] header=new byte[44];
		header[0]='R';
		header[1]='I';
		header[2]='F';
		header[3]='F';
		
		// The RIFF chunk size goes at offsets 4–7. For 22086 this gives 0x46 0x56 0x00 0x00.
		header[4]=(byte)(totalDataLen & 0xff);
		header[5]=(byte)((totalDataLen>>8) & 0xff);
		header[6]=(byte)((totalDataLen>>16) & 0xff);
		header[7]=(byte)((totalDataLen>>24) & 0xff);
		
		header[8]='W';
		header[9]='A';
		header[10]='V';
		header[11]='E';
		header[12]='f';
		header[13]='m';
		header[14]='t';
		header[15]=' ';
		// The fmt chunk size is 16, followed by format code 1 for uncompressed PCM.
		header[16]=16;
		header[17]=0;
		header[18]=0;
		header[19]=0;
		header[20]=1;
		header[21]=0;
		header[22]=(byte)channels;
		header[23]=0;
		
		// 11025 is 0x2B11, stored as 0x11 0x2B 0x00 0x00.
		header[24]=(byte)(longSampleRate & 0xff);
		header[25]=(byte)((longSampleRate >> 8) & 0xff);
		header[26]=(byte)((longSampleRate >> 16) & 0xff);
		header[27]=(byte)((longSampleRate >> 24) & 0xff);
		
		header[28]=(byte)(byteRate & 0xff);
		header[29]=(byte)((byteRate >> 8) & 0xff);
		header[30]=(byte)((byteRate >> 16) & 0xff);
		header[31]=(byte)((byteRate >> 24) & 0xff);
		
		// Block align is channels × bits / 8, so 1 × 16 / 8 = 2 bytes per frame.
		header[32]=(byte)(channels*16/8);
		header[33]=0;
		// Bits per sample is 16, matching ENCODING_PCM_16BIT.
		header[34]=16;
		header[35]=0;
		
		header[36]='d';
		header[37]='a';
		header[38]='t';
		header[39]='a';
		
		// The data chunk size is exactly the raw byte count copied after the header.
		header[40]=(byte)(totalAudioLen & 0xff);
		header[41]=(byte)((totalAudioLen >> 8) & 0xff);
		header[42]=(byte)((totalAudioLen >> 16) & 0xff);
		header[43]=(byte)((totalAudioLen >> 24) & 0xff);

		outputStream.write(header,0,44);
}
	
	public boolean isStorageAvailable()
	{
		// No check is made; the result is true in every case.
		return true;
		
		
	} 
	 
	public void showToast(String toast)
	{
	    // Uses the activity as context, while showMessage uses the application context.
	    Toast.makeText(this,toast, Toast.LENGTH_LONG).show();
	}

	
	public void Show_Saved_Record(View view)
	{
	// Opens the saved voice list.
	Intent intent=new Intent(getApplicationContext(), nortenex_SavedVoiceList.class);
	startActivity(intent);
	}

	
	
	public void Add_New_Voice(View view)
	{
		// Opens the settings screen.
		Intent intent=new Intent(view.getContext(), nortenex_SettingActivity.class);
		startActivity(intent);
	
	}
	
	public void Share_App(View view)
	{
 		showShareDialog();

	}

	public void Call_Setting(View view)
	{
	      // Opens the call settings screen.
	      Intent intent=new Intent(view.getContext(), nortenex_Call_Setting_Activity.class);
 		 startActivity(intent);
	}
	
	
	public void showShareDialog()
	{
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.nortenex_dialog_share_app);
		dialog.setCancelable(true);
		// A transparent window background lets the dialog layout's own background show.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView shareApp,rateApp,moreApp;
		shareApp=dialog.findViewById(R.id.textView1);
		rateApp=dialog.findViewById(R.id.TextView01);
		moreApp=dialog.findViewById(R.id.TextView02);
		Typeface font=Typeface.createFromAsset(getAssets(), "arial_round_style2.otf");
		shareApp.setTypeface(font);
		moreApp.setTypeface(font);
		rateApp.setTypeface(font);
		 
		shareApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// Shares plain text holding a store link built from this app's package name,
				// through a chooser. Each option in this dialog dismisses it after starting its
				// activity.
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND); 
				sharingIntent.setType("text/plain");
 		        String shareBody = "https://play.google.com/store/apps/details?id="+getPackageName();
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I have found very interesting Girl Voice Changer App");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
 			    startActivity(Intent.createChooser(sharingIntent,"Share via"));
				dialog.dismiss();

			}
		});
		
		
		rateApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				        // Opens this app's store page by package name.
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName())));
				            
				  
				dialog.dismiss();
			}
		});
		
		moreApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				        // Opens a developer page on the store.
				        String s="https://play.google.com/store/apps/developer?id=Example Studio";
					 	     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
				           
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	/**
	 * Leaving while recording ends the capture and releases the microphone; what was recorded is
	 * kept as the recording.
	 */
	@Override
	protected void onDestroy() {
		if(recording)
		{
			recording=false;
			// Timer callbacks are removed so nothing updates the text after the activity is gone.
			// finishRecording is called directly, not stopRecording, so no voice screen opens.
			handler.removeCallbacks(timerTask);
			finishRecording();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		 
	     	// Only finish() is called, without the default handling; an active capture is then
	     	// ended in onDestroy.
	     	finish();    
	} 
	public void showMessage(String msg)
	{
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();	
	}
}
