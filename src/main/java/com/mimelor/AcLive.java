/*
 * An Activity subclass with no members, so it only has inherited Activity behaviour.
 */
package com.mimelor;

import android.app.Activity;

public class AcLive extends Activity {
}
