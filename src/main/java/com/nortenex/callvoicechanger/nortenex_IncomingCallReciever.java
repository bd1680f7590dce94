/*
 * Switches audio to in-call mode with the speakerphone on once a call goes off-hook, and may then
 * open the saved-voice list. Each onReceive stores its context and intent in fields, swaps its own
 * call-state listener in for the previous receiver's, and reads the call and ring settings. On
 * CALL_STATE_OFFHOOK the listener calls enableSpeakerphone, which sets the mode and speaker and
 * then calls showSpeakerHint, so the fields set in onReceive must be in place before a state
 * change arrives.
 */
package com.nortenex.callvoicechanger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class nortenex_IncomingCallReciever extends BroadcastReceiver
{
	private Context context;
	private Intent intent;
	VoiceSettings voiceStorage;
	String callSetting="show",ringSetting="show";
	// Each broadcast gets a new receiver; only the newest one's listener stays registered.
	private static PhoneStateListener registeredListener;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{ 
		    
			this.context = context;
		     this.intent=intent;
			
		    // TELEPHONY MANAGER class object to register one listner
		    TelephonyManager tmgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		    // LISTEN_NONE detaches the earlier receiver's listener; without it each past
		    // broadcast's listener would run enableSpeakerphone again with its own context and
		    // settings.
		    if (registeredListener != null)
		    	tmgr.listen(registeredListener, PhoneStateListener.LISTEN_NONE);
		    tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		    registeredListener = phoneListener;
			voiceStorage=new VoiceSettings(context);
			// Concatenating with "" turns a null setting into the text "null", so showSpeakerHint
			// compares a non-null string and then skips the hint.
			callSetting=""+voiceStorage.getCallSetting();
			ringSetting=""+voiceStorage.getRingSetting();		
	}

	private final PhoneStateListener phoneListener=new PhoneStateListener()
	{

        @Override
        public void onCallStateChanged(int state, String incomingNumber)
		{
			switch (state)
			{
				case TelephonyManager.CALL_STATE_IDLE:
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:
					//A call is dialing, active or on hold
					intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
					// SWITCH TO SPEAKER ONCE THE CALL IS ACTIVE
					enableSpeakerphone();
					break;
				}
			super.onCallStateChanged(state, incomingNumber);
        }
		}; 
	public void enableSpeakerphone()
	{	    
		 //MAKE DEVICE IN CALL MODE TO USE EXTERNAL SPEAKER
		AudioManager am=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_IN_CALL);
		am.setSpeakerphoneOn(true);
		
		showSpeakerHint();								
}  
	

	public void showSpeakerHint()
	{
		if (callSetting.equalsIgnoreCase("show"))
		{
			showToast("PLEASE TURN ON SPEAKER");
			Intent myIntent = new Intent(context, nortenex_SavedVoiceList.class);
			// Starting an activity from a receiver's context, which is not an Activity, needs
			// FLAG_ACTIVITY_NEW_TASK.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(myIntent);
		}
	
	}
	public void showToast(String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
