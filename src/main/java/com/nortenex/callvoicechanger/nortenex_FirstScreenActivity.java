/*
 * Start screen that shows the stored voice gender, lets the user toggle it, and leads into
 * recording. onCreate reads the gender from VoiceSettings and picks the switch and wave images to
 * match. Each tap on the switch re-reads the stored value, clears the settings, writes the
 * opposite gender and swaps both images. The start label and the start handler both open the
 * recording screen, and Back asks for confirmation in a dialog before finishing.
 */
package com.nortenex.callvoicechanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class nortenex_FirstScreenActivity extends Activity {
ImageView switchIcon,waveIcon;
    /**
     * Built at field initialisation with this activity as its context, before onCreate runs.
     */
    VoiceSettings prefs=new VoiceSettings(nortenex_FirstScreenActivity.this);
    /**
     * Mirror of the stored gender, refreshed from prefs before each use.
     */
    String gender="female";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nortenex_first_screen_activity);
        switchIcon=findViewById(R.id.imageView1);
        waveIcon=findViewById(R.id.waveImageView);
        TextView startTv=findViewById(R.id.startTVV);
        TextView selectTypeTv=findViewById(R.id.textView4);
        TextView appNameTv=findViewById(R.id.textView1);
        Typeface myCustomFont1 = Typeface.createFromAsset(getAssets(), "arial_round_style.otf");
        Typeface myCustomFont2 = Typeface.createFromAsset(getAssets(), "arial_round_style2.otf");
        selectTypeTv.setTypeface(myCustomFont1);
        appNameTv.setTypeface(myCustomFont2);
        startTv.setTypeface(myCustomFont1);
        // Appending "" turns a null result into the text "null", which is not "female", so a
        // missing value shows the male images.
        gender=prefs.getGender()+"";
        if(gender.equalsIgnoreCase("female"))
        {
            switchIcon.setImageResource(R.drawable.switch_icon_1);
            waveIcon.setImageResource(R.drawable.female_circular_colored_icon);
        }else
        {
            switchIcon.setImageResource(R.drawable.switch_icon_2);
            waveIcon.setImageResource(R.drawable.male_circule_colorer_icon);
        }
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-reads the stored value instead of trusting the field, so each tap flips
                // whatever is actually saved.
                gender=prefs.getGender()+"";
                if(gender.equalsIgnoreCase("female"))
                {
                    switchIcon.setImageResource(R.drawable.switch_icon_2);
                    // The settings are cleared first and the new gender is written after, in that
                    // order, on both branches.
                    prefs.clear();
                    prefs.setGender("male");
                    waveIcon.setImageResource(R.drawable.male_circule_colorer_icon);
                    showToast("You have selected to create Male voice tone");
                }else
                {
                    switchIcon.setImageResource(R.drawable.switch_icon_1);
                    prefs.clear();
                    prefs.setGender("female");
                    waveIcon.setImageResource(R.drawable.female_circular_colored_icon);
                    showToast("Girl Voice Type selected.\nYou want to create Girl voice tone");
                }
            }
        });
        // Capture button clicks
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as the start method below; this label wires it in code, while
                // start serves as a click handler.
                Intent i = new Intent(getApplicationContext(),nortenex_StartRecordingActivity.class);

                // Starting new intent
                startActivity(i);
            }
        });
    }
    public void start(View view) {
        Intent i = new Intent(getApplicationContext(),nortenex_StartRecordingActivity.class);

        // Starting new intent
        startActivity(i);
    }
    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it only opens the exit dialog.
        showExitDialog();
    }
    public void showExitDialog() {
        // Cancelable, so tapping outside or pressing Back closes the dialog and keeps the screen
        // open.
        final Dialog dialog = new Dialog(nortenex_FirstScreenActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.nortenex_dialog_exit);
        dialog.setCancelable(true);
        // A transparent window background lets only the layout's own shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView titleTextView,yesBtn,noBtn;
        titleTextView=dialog.findViewById(R.id.textView5);
        yesBtn=dialog.findViewById(R.id.textView1);
        noBtn=dialog.findViewById(R.id.TextView01);


        Typeface myCustomFont1 = Typeface.createFromAsset(getAssets(), "arial_round_style.otf");
        Typeface myCustomFont2 = Typeface.createFromAsset(getAssets(), "arial_round_style2.otf");

        yesBtn.setTypeface(myCustomFont2);
        noBtn.setTypeface(myCustomFont2);
        titleTextView.setTypeface(myCustomFont1);


        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs before dismiss, so the dialog is closed together with the activity
                // that owns it.
                finish();
                dialog.dismiss();
            }

        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }
    public void showToast(String message) {

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
