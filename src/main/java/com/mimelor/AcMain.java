/*
 * Hosts a sliding side menu over a content area, which shows either an alarm-event fragment or a
 * playback fragment. Menu items either swap these fragments or start other screens, and every menu
 * click then slides the menu closed. The playback fragment is rebuilt or refilled when playback
 * data arrives, either through toPlayBack with one node's recordings or through the AcAddToPlay
 * result in onActivityResult. A static flag or an intent extra picks the first page, and the
 * static mContext holds the open instance.
 */
package com.mimelor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.Player.Source.TDateTime;
import com.mimelor.entity.PlayNode;
import com.mimelor.entity.VideoListResult;
import com.mimelor.fragment.FgPlayBack;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the alarm events and playback pages, and a side menu that opens them and the
 * local files, account, about and a device's cloud services screens.
 */
public class AcMain extends FragmentActivity implements View.OnClickListener {
    /** Set when the app was opened from a notification: the screen then opens on alarm events. */
    public static boolean fromNotify;
    /** The open main screen, or null. */
    public static Context mContext;

    /**
     * Created in onCreate before the fragments, and each fragment is given a reference to it.
     */
    private SlidingMenu sm;
    private FgAlertEvent alertEvent;
    private FgPlayBack playBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        FgAlertEvent.isRefresh = true;
        sm = new SlidingMenu(this);
        sm.setContent(getLayoutInflater().inflate(R.layout.ac_main, null));
        View menu = getLayoutInflater().inflate(R.layout.ac_main_menu, null);
        sm.setMenu(menu);
        setContentView(sm);
        for (int id : new int[]{R.id.menu_alarm, R.id.menu_playback, R.id.menu_local_files, R.id.menu_account, R.id.menu_about, R.id.menu_cloud_service}) {
            menu.findViewById(id).setOnClickListener(this);
        }
        alertEvent = new FgAlertEvent();
        alertEvent.setSm(sm);
        playBack = newPlayBack();
        // A notification launch is detected from either the static flag or the intent extra. The
        // flag is reset at once, so a later launch without a notification opens playback.
        boolean notify = fromNotify || getIntent().getBooleanExtra("fromNotify", false);
        fromNotify = false;
        show(notify ? alertEvent : playBack);
    }

    private FgPlayBack newPlayBack() {
        FgPlayBack fragment = new FgPlayBack();
        fragment.setSm(sm);
        return fragment;
    }

    private void show(Fragment fragment) {
        // commitNow applies the replace before returning, so the fragment is already attached when
        // a caller uses it right after show.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitNow();
        sm.showContent();
    }

    /** Shows the playback page playing the recordings found for the node. */
    public void toPlayBack(PlayNode node, TDateTime startDateTime, TDateTime endTDateTime, VideoListResult data) {
        // A new fragment is built on each call, so playBack always holds the page that shows the
        // latest recordings.
        Bundle bundle = new Bundle();
        bundle.putSerializable("node", node);
        bundle.putSerializable("startDateTime", startDateTime);
        bundle.putSerializable("endTDateTime", endTDateTime);
        bundle.putSerializable("data", data);
        playBack = newPlayBack();
        playBack.setArguments(bundle);
        show(playBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_alarm:
                show(alertEvent);
                break;
            case R.id.menu_playback:
                show(playBack);
                break;
            case R.id.menu_local_files:
                startActivity(new Intent(this, AcImageList.class));
                break;
            case R.id.menu_account:
                startActivity(new Intent(this, AcAccountManage.class));
                break;
            case R.id.menu_about:
                startActivity(new Intent(this, AcCheckUpdate.class));
                break;
            case R.id.menu_cloud_service:
                chooseCloudServiceDevice();
                break;
        }
        // Every click slides the menu closed, including clicks that start another screen.
        sm.showContent();
    }

    /** Lists the account's devices by name; the one chosen opens in AcCloudService. */
    private void chooseCloudServiceDevice() {
        // Only nodes that are not cameras are offered. Because names is built in the same order,
        // the index chosen in the dialog maps straight back into devices.
        final List<PlayNode> devices = new ArrayList<PlayNode>();
        for (PlayNode node : ((AppMain) getApplication()).getNodeList()) {
            if (!node.isCamera()) {
                devices.add(node);
            }
        }
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getName();
        }
        new AlertDialog.Builder(this).setTitle(R.string.cloud_service).setItems(names, (dialog, which) ->
                startActivity(new Intent(this, AcCloudService.class).putExtra("playNode", devices.get(which)))).show();
    }

    /** The channels chosen in AcAddToPlay (request 3), with their times and recordings, go to playback. */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a missing result or any other request code leaves the current page as it is.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            // The existing playBack fragment is shown first and then given the nodes and
            // recordings. The list casts rely on AcAddToPlay putting ArrayLists in the extras.
            show(playBack);
            playBack.setNodeList((List<PlayNode>) data.getSerializableExtra(AcAddToPlay.NODES));
            playBack.initePlaybackListAndPlay((TDateTime) data.getSerializableExtra(AcAddToPlay.START_TIME),
                    (TDateTime) data.getSerializableExtra(AcAddToPlay.END_TIME),
                    (List<VideoListResult>) data.getSerializableExtra(AcAddToPlay.VIDEO_LISTS));
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this instance, so a newer main screen's reference is
        // kept.
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }
}
