package com.mimelor;

import android.app.Activity;

public class AcForgetPassword extends Activity {
}
