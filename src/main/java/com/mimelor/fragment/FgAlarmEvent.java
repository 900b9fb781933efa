package com.mimelor.fragment;

import android.support.v4.app.Fragment;

/** The alarm list of the events page. */
public class FgAlarmEvent extends Fragment {
    public void setListData() {
    }

    public void showDeleteDialog(String id) {
    }
}
