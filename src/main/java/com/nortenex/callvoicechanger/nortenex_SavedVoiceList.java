/*
 * Lists the recordings kept as .mp3 files in AudioRecorder2 on external storage, plays them, and
 * lets the user delete or share each one. onCreate drops names whose file is gone, then copies the
 * parallel savedNames and savedTypes lists into the fileNames and recordIds arrays, which every
 * handler reads by row position. A tap calls togglePlayback: types 10 and 20 play through a
 * SoundPool at a changed speed, and other types stream the file bytes through an AudioTrack. The
 * options dialog leads to confirmDelete, which rebuilds the arrays after a removal, or to
 * shareRecording; playingCount and streamId tell each stop path what to stop.
 */
package com.nortenex.callvoicechanger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class nortenex_SavedVoiceList extends Activity
{
	ListView listView;

	VoiceSettings voiceStorage=new VoiceSettings(this);
	ArrayList<String> savedNames=new ArrayList<String>();
	ArrayList<String> savedTypes=new ArrayList<String>();
	RecordAdapter adapter;
	PreferenceStore recordRegistry=PreferenceStore.getInstance();
	private boolean enabled = true;// enable/disable
	private SoundPool soundPool;
	/**
	 * Counts the tracks that playAudioTrack has started and is never decreased, so after the first
	 * track every stop path calls audioTrack.stop().
	 */
	private int playingCount = 0;// number of AudioTrack playbacks started
	/**
	 * fileNames and recordIds are parallel arrays indexed by list row, filled from savedNames and
	 * savedTypes in onCreate and refilled by confirmDelete; they stay null when no recording
	 * exists.
	 */
	int[]recordIds;
	String[]fileNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nortenex_saved_voice_list);
	    Typeface font = Typeface.createFromAsset(getAssets(), "arial_round_style.otf");
        TextView titleBar=findViewById(R.id.TextView01);
		titleBar.setTypeface(font);
        AdManager.onScreenOpened(this);
		listView=findViewById(R.id.listView1);
	
	    listView.setDivider(null);
	    listView.setDividerHeight(0);

		 savedNames=voiceStorage.getSavedNames();
		 savedTypes=voiceStorage.getSavedTypes();	


	 //CHECK FOR FILE EXISTANCE,IF DELETED THEN DELETE IT FROM DATABASE/PREFERENCE ARRAYLIST
		for (int index=0;index < savedNames.size();index++)
		{
		File myFile = new File(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder2/" + savedNames.get(index) + ".mp3");
			if (!myFile.exists())
			{
				//REMOVE FROM SAVED LIST
			voiceStorage.removeSavedName(savedNames.get(index));
			savedNames.remove(index);
			savedTypes.remove(index);
			// Stepping index back makes the entry that moved into the freed slot the next one
			// checked: with names a, b, c and a missing, a is removed, index goes to -1 then 0,
			// and b is checked.
			index--;
			}	
		}
		
		// The arrays and adapter are built only when at least one recording is left; otherwise the
		// list stays empty and a toast says so.
		if (savedNames.size() > 0)
		{
		recordIds=new int[savedTypes.size()];
		fileNames=new String[savedNames.size()];
			
			for (int index=0;index < savedNames.size();index++)
			{  
				fileNames[index] = savedNames.get(index);
				// Each stored type must be a whole-number string; parseInt throws
				// NumberFormatException on anything else.
				recordIds[index] = Integer.parseInt(savedTypes.get(index));
					
			}
	
		// The adapter is given savedNames itself, so later removals from that list reach the rows
		// once notifyDataSetChanged runs.
		adapter = new RecordAdapter(this, 0, savedNames);
		listView.setAdapter(adapter);
		}
		else
		{
		    showToast("Sorry, There is no record voice found");		
		}
		ensureRecordFolder();
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id)
			{
				// A long press shares the row's file directly, skipping the options dialog;
				// returning false leaves the long press unconsumed.
				final File file = new File(Environment.getExternalStorageDirectory() + "/AudioRecorder2/" + fileNames[position] + ".mp3");
				showToast("Sharing File");
				Share_Voice(file);
				return false;
			}
		});
	}
	
	//MAKE SURE THE DIRECTORY WHERE AUDIO FILES ARE STORED EXISTS
	public void ensureRecordFolder()
	{
	
	   final String profilePath = Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder2/";
	    final String recording = Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder2/";

	    //--> Ensure that this directories exist
	    File profileDir = new File(profilePath);
	    File recordDir = new File(recording);
	    if (!profileDir.exists())
			profileDir.mkdirs();
	    if (!recordDir.exists())
			recordDir.mkdirs();

	}
	/**
	 * position is the row index when the options dialog was opened; the Yes handler reads
	 * fileNames and recordIds at it before they are rebuilt.
	 */
	public void confirmDelete(final int position)
	{
	AlertDialog deleteDialog;
		deleteDialog=new AlertDialog.Builder(this).create();
		deleteDialog.setTitle("Delete the file");
		deleteDialog.setMessage("Are you sure to delete it?");
		deleteDialog.setButton(Dialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener()
			{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
			//DELETE THE SELECTED FILE
			File deleteFile = new File(Environment.getExternalStorageDirectory() + "/AudioRecorder2/" + fileNames[position] + ".mp3");
				deleteFile.delete();
				// The recording is dropped from both stores, the record registry by its type id
				// and the voice settings by its name, then from the two lists at the same index.
				recordRegistry.removeRecord(recordIds[position]);
				voiceStorage.removeSavedName(fileNames[position]);
				savedNames.remove(position);
				savedTypes.remove(position);

			showToast("File deleted successfyly.");
					// playingCount turns positive only in playAudioTrack, so audioTrack is stopped
					// only after some AudioTrack playback has been started.
					if (playingCount > 0)
						{
						audioTrack.stop();
							if (streamId != 0)
								soundPool.stop(streamId);
						}
										
					fileNames[position] = "";
					recordIds[position] = 0;
										
					// Rebuilding from the shortened lists realigns the arrays with the rows:
					// deleting row 1 of a, b, c leaves fileNames a, c, so row 1 now maps to c.
					fileNames = new String[savedNames.size()];
					recordIds = new int[savedTypes.size()];
						
					for (int index = 0; index < savedNames.size(); index++)
						{
							fileNames[index] = savedNames.get(index);
				     		recordIds[index] = Integer.parseInt(savedTypes.get(index));
							
						}	
						
					adapter.notifyDataSetChanged();
					dialog.dismiss();
					
						
			}
			
			
		});
		deleteDialog.setButton(Dialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				dialog.dismiss();
				}
			});

		deleteDialog.show();


	}
	public class RecordAdapter extends ArrayAdapter<String>
	{
		PreferenceStore recordStore = PreferenceStore.getInstance();
		int viewType=0;
		ArrayList<String> items = new ArrayList<String>();
		private Context context;

		/**
		 * Holds a row's four child views on its tag so a recycled row skips the findViewById
		 * lookups.
		 */
		public class ViewHolder
		{
			TextView title;
			ImageView playButton;
			RelativeLayout row;
			ImageView optionsButton;
		}

		public RecordAdapter(Context context, int viewType, ArrayList<String> values)
		{

			super(context, viewType, values);
			this.context = context;
			this.viewType = viewType;
			items = values;
		}

		@Override
		public View getView(final int position, View rowItem, ViewGroup parent)
		{
			ViewHolder holder;
			// A null rowItem means no recycled row is available, so one is inflated and its holder
			// attached; otherwise the holder comes from the tag.
			if (rowItem == null)
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowItem = inflater.inflate(R.layout.nortenex_simplerow2, parent, false);			
				holder = new ViewHolder();
				holder.title = rowItem.findViewById(R.id.TextView01);
				holder.row = rowItem.findViewById(R.id.rel88);
				holder.playButton = rowItem.findViewById(R.id.ImageView01);
				holder.optionsButton = rowItem.findViewById(R.id.imageView1);
				rowItem.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) rowItem.getTag();

			}
			Typeface font = Typeface.createFromAsset(context.getAssets(),"arial_round_style2.otf");
			holder.title.setTypeface(font);
			holder.title.setText(items.get(position));
			holder.playButton.setImageResource(0);
				// The selected row gets the stop icon and a green title and every other row the
				// play icon and white text, which also resets a recycled row that was once
				// selected.
				if (selectedPosition == position)
					{
						
						holder.playButton.setImageResource(0);
						holder.playButton.setImageResource(R.drawable.stop_button);
			    		holder.title.setTextColor(Color.parseColor("#0F7F14"));
					}
					else 
					{
						holder.playButton.setImageResource(R.drawable.play_button);
						holder.title.setTextColor(Color.WHITE);
						
					}
					
			// Listeners are set on every bind so each captures the row's current position rather
			// than the one the recycled view first showed; a tap starts playback and redraws so
			// the highlight moves to that row.
			holder.title.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
					   
					   selectedPosition=position;
    					togglePlayback(selectedPosition);
    					notifyDataSetChanged();
						
					}
				});
				
			holder.playButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
						selectedPosition=position;
    					togglePlayback(selectedPosition);
    					notifyDataSetChanged();
						
				
					}
				});
			holder.optionsButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
					
					selectedPosition=position;
					// The options button sets selectedPosition without redrawing, so the highlight
					// changes only at the next redraw.
					showFileOptions(selectedPosition);
						
					}
				});
								
				return rowItem;
		}

			/**
			 * Three row types, chosen by position.
			 */
			@Override
			public int getItemViewType(int position)
			{
				return (position % 3);
			}
		
			@Override
			public int getViewTypeCount()
			{
				
				// This must exceed every value getItemViewType returns; position % 3 gives 0, 1 or
				// 2.
				return 3;
			}

		
		}
	
	int selectedPosition=-1;
	/**
	 * Set when a SoundPool stream starts, so 0 means no such stream has been started.
	 */
	private int streamId = 0;
	@Override
	  public void onBackPressed()
	{
		// Any running AudioTrack and SoundPool stream are stopped before the screen closes; finish
		// is called instead of the default back handling.
		if (playingCount > 0)
			{
			audioTrack.stop();
				if (streamId != 0)
					soundPool.stop(streamId);
			}
				
	AdManager.onScreenClosed(this);	
	finish();
	}
	public void playSound(int value,String name)
	{

		// A new pool is made on every call, playing at most one stream on the music stream; the
		// old one is released.
		if (soundPool != null)
			soundPool.release();
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// Rate 0.5 plays at half speed and 1.2 plays at 1.2 times normal speed. The pool decodes
		// the file after load returns, so the sound plays once that is done.
		final float rate = value == 10 ? 0.5f : 1.2f;
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){

				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status)
				{
					// Status 0 marks a successful load; the stream then plays once at full volume,
					// priority 0, with no loop, at the chosen rate, and its id is kept for the
					// stop calls.
					if (status == 0)
						streamId = pool.play(sampleId, 1, 1, 0, 0, rate);
				}
			});
		int soundId = soundPool.load(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder2/" + name + ".mp3", 0);
		if (soundId == 0)
			showToast("Please Try Again.");
	}
	private int minBufferSize;
	private AudioTrack audioTrack;
	byte[] audioData; 
	public void playAudioTrack(int format,String filePath) throws IOException
	{
		 // The minimum buffer is worked out for 8000 Hz mono 16-bit PCM and used as the new
		 // track's buffer size.
		 minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		 
		 File myFile=new File(Environment.getExternalStorageDirectory()+"/"+"AudioRecorder2"+"/"+filePath+".mp3");
    	   	 DataInputStream dis=null;
    	   	 try
		  {
		   // A missing file shows a toast and returns before any track is touched, so the earlier
		   // audioTrack and playingCount stay as they were.
		   dis=new DataInputStream(new BufferedInputStream(new FileInputStream(myFile),8000));
		   }catch(FileNotFoundException e){showToast("fILE NOT FOUND:"+e.getMessage());return;}
		  // READ THE DATA INTO BYTE ARRAY 
		  int i=0;int size=(int)myFile.length();
		  // The whole file is held in one array sized by its length and filled one byte per pass
		  // while the stream reports bytes available.
		  audioData=new byte[size];
		  
			while(dis.available()>0)
		 	 {
					 try{audioData[i]=dis.readByte();i++;}catch(IOException e){showToast("I/O Exception:"+e.getMessage());}
					 
				 } 	
				 try{dis.close();}catch (IOException e) { e.printStackTrace(); }
		
	// The stopped track is released before the new one takes its place.
	if (audioTrack != null)
		audioTrack.release();
	playingCount++;
	// format is used as the track's sample rate in Hz, taken from the row's stored type, and the
	// file bytes are played as 16-bit mono PCM; a stored type of 16000 plays at 16000 Hz.
	audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,format
	, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,minBufferSize, AudioTrack.MODE_STREAM);
	// In stream mode the track plays as data is written, so play is started first and
	// writeAudioAsync then feeds it.
	audioTrack.play();
	writeAudioAsync(audioData);

	}
	public void writeAudioAsync(final byte[]data)
	{
	  // Captures the current track so a later playAudioTrack that replaces audioTrack does not
	  // redirect this write.
	  final AudioTrack track = audioTrack;
	  new AsyncTask<Void, String,Object>()
	  {

		  @Override
		  protected Object doInBackground(Void[] params)
		  {
			// A write on a stream-mode track blocks until the data is queued, which is why it runs
			// in doInBackground rather than on the main thread.
			track.write(data,0,data.length);
			return null;
		  }
		  @Override
		  protected void onPostExecute(Object result)
		  {
		  String results=(String)result;
			onWriteDone(results);
		  }				
		  protected void onWriteDone(String s)
		  {
  			
		  }
	  }.execute();
	}
	public void togglePlayback(final int position)
	{
		   // Any NullPointerException or IllegalStateException raised in this body, such as stop
		   // on a track that was never initialized, is only logged.
		   try
		   {

		File checkFile= new File(Environment.getExternalStorageDirectory() + "/AudioRecorder2/" + fileNames[position] + ".mp3");
			if (checkFile.exists())
				{
				if (playingCount > 0)
					{
					audioTrack.stop();
						if (streamId != 0)
							soundPool.stop(streamId);
			
					} 
						
					// Types 10 and 20 play the file through SoundPool at a changed speed; any
					// other type is taken as the AudioTrack sample rate.
					if (recordIds[position] == 10 || recordIds[position] == 20)
					{
						if (streamId != 0)
							soundPool.stop(streamId);
							
						playSound(recordIds[position], fileNames[position]);
					}
					else
					{
							try
								{
								playAudioTrack(recordIds[position], fileNames[position]);	
								}
								catch (IOException e)
								{
									e.printStackTrace();
								}
					}
						
				}
				else
				{						
					// A missing file is dropped from the settings and lists, and the screen
					// closes, so the next onCreate builds the rows from what is left.
					voiceStorage.removeSavedName(fileNames[position]);
					savedNames.remove(position);
					savedTypes.remove(position);		
					fileNames[position] = "";
					recordIds[position] = 0;	
					showToast("Sorry, this file has been deleted from phone storage");	
					finish();
				}		
		   }
		   catch (NullPointerException e)
		   {
			   Log.e("Error null","" + e.getMessage());
		   }
		   catch(IllegalStateException e)
		   {
			  Log.e("Error null","" + e.getMessage());
		   }
	}
	
	@SuppressLint("ResourceType")
	public void showFileOptions(final int position)
	{
	final		Dialog menuDialog = new Dialog(this);
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuDialog.setContentView(R.layout.nortenex_dialog_delete_file);
		menuDialog.setCancelable(true);
		menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView text=menuDialog.findViewById(R.id.textView5);
		TextView delete=menuDialog.findViewById(R.id.textView1);
		TextView share=menuDialog.findViewById(R.id.TextView01);
		Typeface font = Typeface.createFromAsset(getAssets(), "arial_round_style.otf");
		Typeface font1 = Typeface.createFromAsset(getAssets(), "arial_round_style2.otf");
	    delete.setTypeface(font1);
		share.setTypeface(font1);
		text.setTypeface(font);
		delete.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
				   // Playback is stopped before the confirm dialog opens, so the row's sound is
				   // not playing while its file is deleted.
				   if (playingCount > 0)
				   {
				   audioTrack.stop();
				   }
			
					if (streamId != 0)
					{
						 soundPool.stop(streamId);
					}
					//SHOW CONFIRM DELETE DIALOG
					confirmDelete(position);
				menuDialog.dismiss();
		}
			});
		share.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					final File file = new File(Environment.getExternalStorageDirectory() + "/AudioRecorder2/" + fileNames[position] + ".mp3");
					Share_Voice(file);
					menuDialog.dismiss();
				}
			});
		menuDialog.show();
	}
	public void Share_Voice(File file)
	{
		shareRecording(file);
	}
	 private Uri shareUri;
	 private void shareRecording(File audioFile)
	 {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("audio/mp3*");
			shareIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=" + getPackageName());
			// From API level M a content Uri from FileProvider is used, whose authority, the
			// package name plus ".provider", must match a declared provider; older versions get a
			// plain file Uri.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				shareUri =FileProvider.getUriForFile(this,this.getPackageName() + ".provider", audioFile); 
			else
				shareUri = Uri.fromFile(audioFile);
			shareIntent.putExtra(Intent.EXTRA_STREAM,shareUri);
			this.startActivity(Intent.createChooser(shareIntent,"Share Audio using"));	
					
	 }
	public void go_back(View v)
	{
	// Leaves as back does, so playback stops first.
	onBackPressed();
	}
	public void showToast(String message)
	{
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

}
