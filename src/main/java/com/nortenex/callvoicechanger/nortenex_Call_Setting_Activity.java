/*
 * Call-voice menu screen: onCreate only inflates the layout, and its public View handlers start
 * the incoming or outgoing voice screen or finish this one.
 */
package com.nortenex.callvoicechanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Call settings. Its two entries open the incoming-call and the outgoing-call voice screens.
 */
public class nortenex_Call_Setting_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nortenex_call_setting_activity);
    }

    /**
     * onCreate sets no listeners, so these single-View handlers are reached through the layout's
     * onClick binding and must keep their names and signatures.
     */
    public void Incoming_Call(View view) {
        startActivity(new Intent(view.getContext(), nortenex_Set_Incoming_Call_Activity.class));
    }

    public void Outgoing_Call(View view) {
        startActivity(new Intent(view.getContext(), nortenex_Set_Outgoing_Call_Activity.class));
    }

    public void go_back(View view) {
        finish();
    }
}
