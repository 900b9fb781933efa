/*
 * Shows the about screen: a title built from two strings, the app version from StreamData appended
 * to the layout's version text, and, when ClientCore reports one, the current server. Back and
 * check-version both just close the screen. The help row opens AcHelpAbout.
 */
package com.mimelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.mimelor.utils.StreamData;

public class AcCheckUpdate extends Activity implements View.OnClickListener {
    TextView version;
    AppMain appMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_check_update);

        appMain = (AppMain) getApplicationContext();
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.check_version).setOnClickListener(this);
        TextView about = (TextView)findViewById(R.id.tv_title);
        about.setText(getString(R.string.abouttitle)+"  "+getString(R.string.app_name));
        version = (TextView) findViewById(R.id.version);
        // append keeps any text already in the layout's version view in front of the version
        // string.
        version.append(StreamData.Version);

        ClientCore clientCore = ClientCore.getInstance();
        String[] server = clientCore.getCurrentServer();
        // The server label is filled only when an array is returned. It reads elements 0 and 1, so
        // the array needs at least two entries.
        if(server != null) {
            TextView serverTextView = (TextView)findViewById(R.id.server);
            serverTextView.setText("Ser:" + server[0] + "," + server[1]);
        }

        findViewById(R.id.rl_help_about).setOnClickListener(this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
            // Falls through, so check-version closes the screen exactly as back does.
            case R.id.check_version:
                finish();
                break;
            case R.id.rl_help_about:
                startActivity(new Intent(this,AcHelpAbout.class));
                break;
        }
    }

}
