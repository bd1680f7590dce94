/*
 * Lets the user pick one of four voice types for incoming calls, store it and hear a preview.
 * onCreate finds the label and the four layouts first, because saveVoiceSelection writes to the
 * label and highlightSelection to the layouts; it then reads the stored type and passes it to
 * both. Each layout's click does the same with its own text, and highlightSelection ends by
 * playing the matching clip, so opening the screen also plays the stored type's preview.
 */
package com.nortenex.callvoicechanger;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class nortenex_Set_Incoming_Call_Activity extends Activity
{
	VoiceSettings voiceStorage=new VoiceSettings(this);
	String selectedVoice="Young Girl Voice";
	TextView selectedLabel;
	RelativeLayout layoutYoungGirl,layoutMatureLady,layoutPrank,layoutRobotGirl;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nortenex_set__incoming__call_activity);
		selectedLabel=findViewById(R.id.TextView02);// label to show selected voice type
		AdManager.onScreenOpened(this);
		TextView header=findViewById(R.id.textView1);
		Typeface font = Typeface.createFromAsset(getAssets(), "arial_round_style.otf");
		header.setTypeface(font);
		selectedLabel.setTypeface(font);
		layoutYoungGirl=findViewById( R.id.RelativeLayout04);
		layoutMatureLady=findViewById(R.id.RelativeLayout06);
		layoutPrank=findViewById(R.id.RelativeLayout02);
		layoutRobotGirl=findViewById(R.id.RelativeLayout03);

		//GET SAVED VOICE TYPE SELECTED BY USER
		selectedVoice=""+voiceStorage.getIncomingVoice();
		// Re-saving the stored value also writes it into the label, so the label shows the choice
		// as soon as the screen opens.
		saveVoiceSelection(selectedVoice);
		highlightSelection(selectedVoice);
		layoutYoungGirl.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
			
					highlightSelection("Young Girl Voice Type");
					saveVoiceSelection("Young Girl Voice Type");
					

				}
			});
			layoutMatureLady.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					highlightSelection("Mature Lady Voice Type");
					saveVoiceSelection("Mature Lady Voice Type");
			
				}
			});
			layoutPrank.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					highlightSelection("Prank Voice Type");
					saveVoiceSelection("Prank Voice Type");
					
				}
			});
			layoutRobotGirl.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
							
					highlightSelection("Robot Girl Voice Type");
					saveVoiceSelection("Robot Girl Voice Type");
					
				}
			});
			
			
	}
	public void highlightSelection(String mode)
	{
	
	// All four are reset to white first, so at most one layout is red after the switch; text
	// matching none of the four labels leaves all of them white.
	layoutYoungGirl.setBackgroundResource(R.drawable.circle_shape_white_color);
	layoutMatureLady.setBackgroundResource(R.drawable.circle_shape_white_color);
	layoutPrank.setBackgroundResource(R.drawable.circle_shape_white_color);
	layoutRobotGirl.setBackgroundResource(R.drawable.circle_shape_white_color);

switch (mode)
{
	case "Young Girl Voice Type":
		layoutYoungGirl.setBackgroundResource(R.drawable.circle_shape_red_color);
	break;
	case "Mature Lady Voice Type":
		layoutMatureLady.setBackgroundResource(R.drawable.circle_shape_red_color);
	break;
	case "Prank Voice Type":
		layoutPrank.setBackgroundResource(R.drawable.circle_shape_red_color);
	break;
	case "Robot Girl Voice Type":
		layoutRobotGirl.setBackgroundResource(R.drawable.circle_shape_red_color);
		break;
	
		

}
               //play voice preview
				
playVoicePreview(mode);

	}
	public void saveVoiceSelection(String value)
	{
		// Each call site pairs this with highlightSelection on the same text, so the stored voice
		// matches the highlighted layout.
		voiceStorage.clearIncomingVoice();
		voiceStorage.setIncomingVoice(value);
		selectedLabel.setText("\u2022 You have selected "+value+" for Incominng Phone Call");
	}
	MediaPlayer mediaPlayer;
	public void playVoicePreview(String key)
	{	
		// The previous preview is stopped and released before a new player is made, so two clips
		// do not overlap and each old player is freed.
		if (mediaPlayer != null)
			{
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		switch (key)
			{
			case "Young Girl Voice Type":
				mediaPlayer = MediaPlayer.create(this, R.raw.young_girl_voice_type);
				break;
				case "Mature Lady Voice Type":
				mediaPlayer = MediaPlayer.create(this, R.raw.mature_lady_voice_type);
				break;
				case "Prank Voice Type":
				mediaPlayer = MediaPlayer.create(this, R.raw.prank_voice_type);
				break;
				case "Robot Girl Voice Type":
				mediaPlayer = MediaPlayer.create(this, R.raw.robot_voice_type);
				break;

							
			}	
			
			// MediaPlayer.create returns an already prepared player, so start can follow without a
			// prepare call.
			mediaPlayer.start();

	}
	public void stopPreview()
	{
	  // Only stops playback; the player is released in onDestroy.
	  if (mediaPlayer != null)
	  {
	  mediaPlayer.stop();
	  }
	
	}
	public void go_back(View v)
	{
		// The preview is stopped before leaving, because onBackPressed here does not stop it
		// itself.
		stopPreview();
		onBackPressed();
	}
	/**
	 * The preview player is released with the screen, so a preview ends when the screen goes.
	 */
	@Override
	protected void onDestroy()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed()
	{
	
		super.onBackPressed();
		AdManager.onScreenClosed(this);
		finish();
	
	}

}
