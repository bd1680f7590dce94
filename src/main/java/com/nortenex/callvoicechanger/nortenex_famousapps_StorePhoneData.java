package com.nortenex.callvoicechanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Has no layout. It reads the "Id" extra and finishes within onCreate.
 */
public class nortenex_famousapps_StorePhoneData extends Activity{
	
	private String requestId=null;
	PreferenceStore preferences=PreferenceStore.getInstance();
	String label=null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		handleIntentExtras();
		finish();
	}
	

	public  void handleIntentExtras()
	{
		Intent intent=getIntent();
		Bundle extras=intent.getExtras();
		
		// Only a bundle that is present is inspected. The "Id" string is compared without regard
		// to case; a missing "Id" matches none.
		if(extras!=null)
		{
			requestId=extras.getString("Id", "");
			
			// "storedata" and "savedvoicelist" open the saved voice list
			if(requestId.equalsIgnoreCase("storedata"))
			{
				startActivity(new Intent(this, nortenex_SavedVoiceList.class));
			} 
			else if(requestId.equalsIgnoreCase("savedvoicelist"))
			{
				startActivity(new Intent(this, nortenex_SavedVoiceList.class));
			}
			else if(requestId.equalsIgnoreCase("deleting_file"))
			{
			}
	 }
	}
}
