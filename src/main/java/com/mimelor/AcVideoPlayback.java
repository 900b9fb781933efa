package com.mimelor;

import android.app.Activity;

public class AcVideoPlayback extends Activity {
}
