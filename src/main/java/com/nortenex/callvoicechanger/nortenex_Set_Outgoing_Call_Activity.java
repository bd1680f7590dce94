/*
 * Lets the user pick one of four voice types for outgoing calls: it highlights the chosen tile,
 * plays a sample of it and stores the choice through VoiceSettings. On create it reads the stored
 * voice, saves it again and highlights it. Each tile click then runs highlightSelection followed
 * by saveSelection with that tile's fixed label. highlightSelection resets all four backgrounds
 * before marking one red and then calls playVoice, which stops and releases any earlier player
 * before creating a new one, so at most one sample plays at a time. The dial text opens the system
 * dialer, and both back paths tell AdManager the screen closed.
 */
package com.nortenex.callvoicechanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class nortenex_Set_Outgoing_Call_Activity extends Activity
{
	RelativeLayout youngGirlLayout, matureLadyLayout, robotLayout, prankLayout;
	TextView selectionText, dialText;
	VoiceSettings prefs = new VoiceSettings(this);
	/**
	 * Starting value only; onCreate replaces it with the stored voice before it is used.
	 */
	String selectedVoice = "Young Girl Voice";
	MediaPlayer player;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nortenex_set__outgoing__call_activity);
        
		selectionText = findViewById(R.id.TextView02);
		dialText = findViewById(R.id.textView2);
		TextView titleView = findViewById(R.id.textView1);
		AdManager.onScreenCreated(this);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "arial_round_style.otf");
		titleView.setTypeface(typeface);
		selectionText.setTypeface(typeface);
		dialText.setTypeface(typeface);
		
		youngGirlLayout = findViewById(R.id.RelativeLayout04);
		matureLadyLayout = findViewById(R.id.RelativeLayout06);
		prankLayout = findViewById(R.id.RelativeLayout02);
		robotLayout = findViewById(R.id.RelativeLayout03);
		
		// Concatenating with an empty string turns a null result into the text "null", so the
		// string switches later receive a non-null value.
		selectedVoice = ""+prefs.getOutgoingVoice();
		// Saving the loaded value again fills the selection text with it on entry.
		saveSelection(selectedVoice);
		highlightSelection(selectedVoice);
        
        youngGirlLayout.setOnClickListener(new OnClickListener()
        {			
			@Override
			public void onClick(View v)
			{
				// The label must match a case in highlightSelection and playVoice exactly, or no
				// tile turns red and no sample is loaded.
				highlightSelection("Young Girl Voice Type");
				saveSelection("Young Girl Voice Type");
			}
		});
        
        matureLadyLayout.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				highlightSelection("Mature Lady Voice Type");
				saveSelection("Mature Lady Voice Type");
			}
		});
        
        prankLayout.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				highlightSelection("Prank Voice Type");
				saveSelection("Prank Voice Type");
			}
		});
        
        robotLayout.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				highlightSelection("Robot Girl Voice Type");
				saveSelection("Robot Girl Voice Type");
			}
		});
        
        dialText.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View arg0)
			{
				Intent dialIntent = new Intent(Intent.ACTION_DIAL);
	            // An empty "tel:" number opens the dialer with a blank field, and ACTION_DIAL
	            // leaves placing the call to the user.
	            dialIntent.setData(Uri.parse("tel:"));
	            startActivity(dialIntent);
			}
		});
    }
    
	public void highlightSelection(String selectedVoice)
    {
    	// Every tile is reset to white first, so only the tile matching the label ends up red; an
    	// unmatched label leaves all four white.
    	youngGirlLayout.setBackgroundResource(R.drawable.circle_shape_white_color);
    	matureLadyLayout.setBackgroundResource(R.drawable.circle_shape_white_color);
    	prankLayout.setBackgroundResource(R.drawable.circle_shape_white_color);
    	robotLayout.setBackgroundResource(R.drawable.circle_shape_white_color);
    	
    	switch(selectedVoice)
    	{
    		case "Young Girl Voice Type":
    			youngGirlLayout.setBackgroundResource(R.drawable.circle_shape_red_color);
    			break;
    			
    		case "Mature Lady Voice Type":
    			matureLadyLayout.setBackgroundResource(R.drawable.circle_shape_red_color);
    			break;
    			
    		case "Prank Voice Type":
    			prankLayout.setBackgroundResource(R.drawable.circle_shape_red_color);
    			break;
    			
    		case "Robot Girl Voice Type":
    			robotLayout.setBackgroundResource(R.drawable.circle_shape_red_color);
    			break;
    			
    		default:
    			break;
    	}
    	// Each highlight also plays the matching sample, including the one done when the screen
    	// loads.
    	playVoice(selectedVoice);
    }
    
    public void playVoice(String selectedVoice)
    {
    	// The old player is stopped and released before the switch overwrites the field, so its
    	// resources are not held by an unreachable object.
    	if(player != null)
    	{
    		player.stop();
    		player.release();
    	}
    	switch(selectedVoice)
        {
        	case "Young Girl Voice Type":
        	    player = MediaPlayer.create(this, R.raw.young_girl_voice_type);
        		break;
        		
        	case "Mature Lady Voice Type":
        		player = MediaPlayer.create(this, R.raw.mature_lady_voice_type);
        		break;
        		
        	case "Prank Voice Type":
        		player = MediaPlayer.create(this, R.raw.prank_voice_type);
        		break;
        		
        	case "Robot Girl Voice Type":
        		player = MediaPlayer.create(this, R.raw.robot_voice_type);
        		break;
        		
        	default:
        		break;
        }
        // MediaPlayer.create returns a prepared player, so it can be started without a separate
        // prepare call.
        player.start();
    }
    
    public void stopPlayback()
	{
		// Only stops playback; the player itself is released later in onDestroy or by the next
		// playVoice.
		if(player != null)
		{
			player.stop();
		}
	}
    
    public void saveSelection(String selectedVoice)
    {
    	// Clearing and then setting replaces any earlier stored voice, and the same string is
    	// shown in the selection text.
    	prefs.clearOutgoingVoice();
    	prefs.setOutgoingVoice(selectedVoice);
    	selectionText.setText("\u2022 You have selected "+selectedVoice+" for Out going Call");
    }
    
    public void go_back(View view)
	{
		// Stops the sample before leaving, so it does not keep sounding while the screen closes.
		stopPlayback();
		onBackPressed();
	}
    
    /**
     * The player is released with the screen, so a sample ends when the screen goes.
     */
    @Override
    protected void onDestroy()
    {
    	if(player != null)
    	{
    		player.release();
    	}
    	super.onDestroy();
    }
    
    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    	// Both back paths come through here, so AdManager is told of every close.
    	AdManager.onScreenClosed(this);
    	finish();
    }
}
