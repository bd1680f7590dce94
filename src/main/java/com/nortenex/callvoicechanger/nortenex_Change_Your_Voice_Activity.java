/*
 * Shows the voice-change layout; its go_back click handler finishes the activity and returns to
 * whichever screen started it.
 */
package com.nortenex.callvoicechanger;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class nortenex_Change_Your_Voice_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nortenex_change__your__voice_activity);
    }

    public void go_back(View view) {
        finish();
    }

    public void Save_Voice(View view) {
    }
}
