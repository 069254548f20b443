package com.welvazo.generalremotelib.noir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;

import app.main.Ids;
import app.main.LayoutRes;

/**
 * Shown when the phone's IR does not reach the device: explains the IR emitter and the audio-jack
 * dongle, and leads to the send form.
 */
public class NoIrActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_no_ir);
        findViewById(Ids.no_ir_send_form_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "no_tv" 1 is the general message kind in SendFormActivity's numbering. Finishing
                // here means Back from the form skips this screen.
                startActivity(new Intent(NoIrActivity.this, SendFormActivity.class).putExtra("no_tv", 1));
                finish();
            }
        });
        findViewById(Ids.no_ir_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
