/*
 * Menu screen that loads ads when created and sends four tiles to the recording, saved-list,
 * call-setting and settings screens. The recording tile also asks AdManager to show an ad right
 * after starting that screen. selectedOption records which of the first three tiles was tapped
 * last, and isVisible is true between onStart and onStop. Both the back tile and the Back key just
 * finish the activity.
 */
package com.nortenex.callvoicechanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class nortenex_FirstScreenActivity_2 extends Activity {
    RelativeLayout startRecordingLayout,savedListLayout,callSettingLayout,settingsLayout,backLayout;
    boolean isVisible = false;
    /**
     * 1 for recording, 2 for the saved list, 3 for call setting; the settings tile leaves it
     * unchanged, and 0 means no tile has been tapped yet.
     */
    int selectedOption=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nortenex_first_screen_activity_2);
        // Ads are requested once per creation, before any tile can be tapped, so showAds below can
        // use what was loaded.
        AdManager.loadAds(this);
        startRecordingLayout = findViewById(R.id.RelativeLayout03);
        savedListLayout=findViewById(R.id.RelativeLayout02);
        callSettingLayout=findViewById(R.id.RelativeLayout05);
        settingsLayout=findViewById(R.id.RelativeLayout09);
        backLayout=findViewById(R.id.back);
        // The back tile and onBackPressed both just finish, so either way control returns to
        // whichever screen started this one.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        TextView startProcess=findViewById(R.id.textView2);
        TextView tv1=findViewById(R.id.TextView01);
        TextView tv2=findViewById(R.id.TextView02);
        TextView tv3=findViewById(R.id.TextView03);
        Typeface myCustomFont1 = Typeface.createFromAsset(getAssets(), "arial_round_style.otf");
        Typeface myCustomFont2 = Typeface.createFromAsset(getAssets(), "arial_round_style2.otf");

        startProcess.setTypeface(myCustomFont2);
        tv1.setTypeface(myCustomFont2);
        tv2.setTypeface(myCustomFont2);
        tv3.setTypeface(myCustomFont2);
        // Capture button clicks

        startRecordingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedOption=1;
                Intent i = new Intent(getApplicationContext(), nortenex_StartRecordingActivity.class);

                // Starting new intent
                startActivity(i);
                // Called after startActivity, so the ad is requested once the recording screen has
                // already been asked to open.
                AdManager.showAds(nortenex_FirstScreenActivity_2.this);
            }
        });
        savedListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption=2;
                Intent i = new Intent(getApplicationContext(), nortenex_SavedVoiceList.class);

                // Starting new intent
                startActivity(i);
            }
        });
        callSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption=3;
                // Uses the tapped view's context rather than the application context used by the
                // first two tiles; both reach the same kind of screen start.
                Intent i = new Intent(v.getContext(),nortenex_Call_Setting_Activity.class);
                // Starting new intent
                startActivity(i);
            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(),nortenex_SettingActivity.class);

                // Starting new intent
                startActivity(i);
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Kept in step with the visible lifecycle: set here and cleared in onStop.
        isVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    public void onBackPressed() {

       finish();
    }

}
