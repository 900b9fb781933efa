package com.mimelor;

import android.app.Activity;

public class AcHelpAbout extends Activity {
}
