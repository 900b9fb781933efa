package com.mimelor.fragment;

import android.support.v4.app.Fragment;

/** The system messages of the events page. */
public class FgSystemEvent extends Fragment {
}
