package com.mimelor;

import android.app.Activity;

public class AcRegister extends Activity {
}
