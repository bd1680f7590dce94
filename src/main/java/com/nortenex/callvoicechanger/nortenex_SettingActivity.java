/*
 * Shows two switches that flip a call setting and a ring setting between "show" and "dont show" in
 * VoiceSettings. The values are loaded once at creation. On each click the stored value is read
 * again before it is flipped, so the store, not the field, decides the new state. After each flip
 * a toast confirms the change and updateSwitchImages redraws both switches from the fields. Back
 * press notifies AdManager and finishes the screen.
 */
package com.nortenex.callvoicechanger;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class nortenex_SettingActivity extends Activity
{
	VoiceSettings prefs = new VoiceSettings(this);
	String callSetting = "show";
	String ringSetting = "show";
	ImageView callSwitch, ringSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nortenex_setting_activity);
        AdManager.onScreenCreated(this);
        
        TextView titleView = findViewById(R.id.TextView01);
		TextView infoView = findViewById(R.id.TextView02);
		TextView ringLabel = findViewById(R.id.textView2);
		
		Typeface typeface = Typeface.createFromAsset(getAssets(), "arial_round_style.otf");
		Typeface typeface2 = Typeface.createFromAsset(getAssets(), "arial_round_style2.otf");
		
		titleView.setTypeface(typeface);
		infoView.setTypeface(typeface2);
		ringLabel.setTypeface(typeface2);
		
		callSwitch = findViewById(R.id.ImageView03);
		ringSwitch = findViewById(R.id.ImageView04);
		
		// A null stored value becomes "null" here; it is not "show", so the first click stores
		// "show", and it is not "dont show", so the off icon is drawn.
		callSetting = ""+prefs.getCallSetting();
        ringSetting = ""+prefs.getRingSetting();
		
		callSwitch.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View arg0)
			{
				// Reading the store again keeps the flip in step with what is saved, even if the
				// field was stale.
				callSetting = ""+prefs.getCallSetting();
				// The comparison ignores case, so "SHOW" counts as show; any other value flips to
				// "show".
				if(callSetting.equalsIgnoreCase("show"))
				{
					callSetting = "dont show";
					// Clear then set replaces the stored value instead of adding beside it.
					prefs.clearCallSetting();
					prefs.setCallSetting("dont show");
					showToast("Setting changed successfully");
				}
				else
				{
					callSetting = "show";
					prefs.clearCallSetting();
					prefs.setCallSetting("show");
					showToast("Setting changed successfully");
				}
				updateSwitchImages();
			}
		});
		
		ringSwitch.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View arg0)
			{
				// Same flip as the call switch, applied to the ring setting.
				ringSetting = ""+prefs.getRingSetting();
				if(ringSetting.equalsIgnoreCase("show"))
				{
					ringSetting = "dont show";
					prefs.clearRingSetting();
					prefs.setRingSetting("dont show");
					showToast("Setting changed successfully");
				}
				else
				{
					ringSetting = "show";
					prefs.clearRingSetting();
					prefs.setRingSetting("show");
					showToast("Setting changed sccessfully");
				}
				updateSwitchImages();
			}
		});
		
		// Draws the switches from the values loaded above before any click.
		updateSwitchImages();
    }
    
    public void updateSwitchImages()
    {
    	// Only "dont show" (ignoring case) draws the on icon; "show", "null" or anything else
    	// draws the off icon.
    	if(callSetting.equalsIgnoreCase("dont show"))
    	{
    		callSwitch.setImageResource(R.drawable.switch_on_icon);
    	}
    	else
    	{
    		callSwitch.setImageResource(R.drawable.switch_off_icon);
    	}
    	if(ringSetting.equalsIgnoreCase("dont show"))
    	{
    		ringSwitch.setImageResource(R.drawable.switch_on_icon);
    	}
    	else
    	{
    		ringSwitch.setImageResource(R.drawable.switch_off_icon);
    	}
    }
    
    public void showToast(String toastMessage)
	{
		Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
	}
    
    public void go_back(View view)
	{
		// Routes through onBackPressed so this exit also notifies AdManager and finishes.
		onBackPressed();
	}
    
    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    	AdManager.onScreenClosed(this);
    	finish();
    }
}
