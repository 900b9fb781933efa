/*
 * Shows the help and about layout; its only behaviour is the back button, which finishes the
 * screen.
 */
package com.mimelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** The help text of the about screen. */
public class AcHelpAbout extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_help_about);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
