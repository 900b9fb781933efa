/*
 * Hosts recorded-video playback for one camera node or a list of nodes, with a PlayBackLayout
 * doing the playing and a SeekTimeBar showing the timeline. The view is inflated once and reused,
 * and any Bundle arguments ("node", "startDateTime", "endTDateTime", "data") start single-node
 * playback each time onCreateView runs. The inner StateChange listener receives player events,
 * swaps button icons and unlocks rotation only while playing. Rotation to landscape hides the
 * title and menu bars and goes full screen. Lifecycle callbacks call stopDelayed and startGetState
 * on the layout, and onDestroy stores the layout's data count in the application object.
 */
package com.mimelor.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.mimelor.AcAddToPlay;
import com.mimelor.AppMain;
import com.mimelor.R;
import com.mimelor.entity.PlayBackLayout;
import com.mimelor.entity.PlayNode;
import com.mimelor.entity.Show;
import com.mimelor.entity.StateChangeListener;
import com.mimelor.entity.VideoCanvas;
import com.mimelor.entity.VideoListResult;
import com.mimelor.permission.PermissionCallback;
import com.mimelor.permission.PermissonUtils;
import com.mimelor.utils.SeekTimeBar;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class FgPlayBack extends Fragment implements RadioGroup.OnCheckedChangeListener,
					View.OnClickListener{
	final String TAG="FgPlayBack--->";
	private Button btnList;
	private Button btnMenu;
	private View  layoutMenu;
	private View  layoutTitle;
	/**
	 * Static, so every instance of this fragment shares it; configuration() is the only code shown
	 * that writes it.
	 */
	public static boolean isLand=false;
	public  static final int requestCode=4;
	private SlidingMenu sm;
	private SharedPreferences sp;
	private String titleName;
	Activity context;
	ImageButton btnSnap;
    ImageButton btnRecord;
    private ImageButton btnStop;
    private ImageButton btnSound;
    private ImageButton btnStopAll;
    /**
     * Key in a preferences file named after this class; initePlayLayout reads it as the per-page
     * count and uses 4 when the key is absent.
     */
    private static final String ROW_TOTAL = "ROW_TOTAL";
	/**
	 * Static copy of the last state passed to StateChange.stateChange, shared by all instances.
	 */
	public  static  int playerState=0;
	private PlayNode playNode;
	/**
	 * The same list object is handed to playLayout in initePlayLayout, and setNodeList clears and
	 * refills it in place rather than replacing the reference.
	 */
	private List<PlayNode> nodeList=new ArrayList<PlayNode>(16);
	 /*设置播放对象链表*/
	public void setNodeList(List<PlayNode> list) {
		if(nodeList==null){
			nodeList=new ArrayList<PlayNode>();
		}
		nodeList.clear();
		nodeList.addAll(list);
	}
	/**
	 * Keeps only the single node used by initePlaybackDataAndPlay and replaces any earlier one;
	 * nodeList is left unchanged.
	 */
	public void addNode(PlayNode node){
		this.playNode=node;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		titleName=getString(R.string.main_category_live); 
		// Portrait is forced until StateChange reports state 2.
		context.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		sp =context.getSharedPreferences(this.getClass().getName(),
				Context.MODE_PRIVATE);	
		Log.i("slide", TAG+"--->onCreate");
	};
	TextView tvTitle;
	public PlayBackLayout playLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("slide", "ActivityFragment->onCreateView");
		this.inflater = inflater;
		this.container = container;
		con =getActivity();
		appMain=(AppMain) con.getApplicationContext();
		// The view is built only on the first call. Later calls reuse it, so it must first be
		// detached from its old parent, because a View that still has a parent cannot be added to
		// another one.
		if (null==view) {
			initeView(inflater, container);
		}
		Log.i("ActivityFragment", TAG+"--->onCreateView");
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Arguments are read on every call, so recreating the view restarts playback with the same
		// node and time range.
		Bundle bundle=getArguments();
		if(bundle!=null){
			addNode((PlayNode) bundle.getSerializable("node"));
			TDateTime startDateTime=(TDateTime) bundle.getSerializable("startDateTime");
			TDateTime endTDateTime=(TDateTime) bundle.getSerializable("endTDateTime");
			VideoListResult data=(VideoListResult) bundle.getSerializable("data");
			initePlaybackDataAndPlay(startDateTime, endTDateTime, data);
		}
		return view;
	}
	public boolean isViewInited=false;
	/**
	 * With no node set, nothing happens. Otherwise the data is given to the layout before playBack
	 * is called, and audio is switched off after playback starts.
	 */
	public void initePlaybackDataAndPlay(TDateTime startDateTime,TDateTime endTDateTime,VideoListResult data){
		if(playNode!=null){
			playLayout.initeData(playNode, startDateTime,endTDateTime, seekTimeBar, data);
			tvTitle.setText(playNode.getName());
			playLayout.playBack();
			playLayout.setIsAudio(false);
		}
	}
	LayoutInflater inflater;
	private Activity con;
	private View view;
	ViewGroup container;
	/**
	 * Every widget field that onClick and StateChange touch is assigned here, and initePlayLayout
	 * runs last because it needs view and tvTitle.
	 */
	private void initeView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fg_playback, container, false);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		layoutTitle=view.findViewById(R.id.title_layout);
		btnMenu = (Button) view.findViewById(R.id.menu_btn);
		btnList = (Button) view.findViewById(R.id.menu_btn1);
		tvState=(TextView) view.findViewById(R.id.tvState);
		tvState1=(TextView) view.findViewById(R.id.tvState1);
		btnMenu.setOnClickListener(this);
		btnList.setOnClickListener(this);
		layoutMenu=view.findViewById(R.id.menu_layout);
		btnSnap = (ImageButton) view.findViewById(R.id.btn_snap);      
        btnRecord = (ImageButton) view.findViewById(R.id.btn_record); 
        btnStop = (ImageButton) view.findViewById(R.id.playview_cloud_stop);
        btnSound = (ImageButton) view.findViewById(R.id.playview_cloud_sound);
        btnStopAll = (ImageButton) view.findViewById(R.id.playview_cloud_stop_all);
        seekTimeBar = (SeekTimeBar)view.findViewById(R.id.seekbar);
        btnStop.setOnClickListener(this);  
        btnSound.setOnClickListener(this);   
        btnSnap.setOnClickListener(this);  
        btnRecord.setOnClickListener(this);  
        btnStopAll.setOnClickListener(this);
		initePlayLayout();
	}
	SeekTimeBar seekTimeBar;
	TextView tvState,tvState1;
	
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.i("isVisibleToUser", TAG+"--->isVisibleToUser");
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	/**
	 * Multi-node variant that uses nodeList instead of playNode. Its completion callback replays
	 * the current page.
	 */
	public void initePlaybackListAndPlay(TDateTime startDateTime,TDateTime endTDateTime,List<VideoListResult> videoListResults){
		if(nodeList!=null){
			playLayout.initeData(nodeList, startDateTime,endTDateTime, seekTimeBar, videoListResults,new StopLisenter() {
				
				@Override
				public void complete(VideoCanvas videoCanvas) {
					playLayout.playCurrentPage();
				}
			});
		}
	}
	public AppMain appMain;
	/**
	 * Uses con, which onCreateView assigns before initeView runs. isViewInited is set only after
	 * the layout has been fully set up.
	 */
	public void initePlayLayout() {
		playLayout = (PlayBackLayout) view.findViewById(R.id.play_layout);
		playLayout.setTitleView(tvTitle);
		playLayout.setStateChangeListener(new StateChange());
		playLayout.initeData(con, nodeList, false);
		int onePageNum=sp.getInt(ROW_TOTAL, 4);
		playLayout.setOnePageNum(onePageNum);
		// The current orientation is applied straight away because onConfigurationChanged fires
		// only on later changes.
		configuration(getResources().getConfiguration());
		isViewInited=true;
	}
	class StateChange implements StateChangeListener{

		@Override
		public void stateChange(int vedioIndex,int state,String fileName,String vedioName,int recordTimes) {
			playerState=state;
			if(state==2){
				con.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}else{
				con.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		/**
		 * Maps a state code to a string resource. Codes not listed, such as 5, fall through to
		 * connect_fail, and -101 gives usererro. Uses context, so onCreate must have run.
		 */
		String showState(int state) {
			String msg=null;
        	if(state == 1) {
    	    	msg = context.getString(R.string.connecting);		
    	    } else if(state == 2) {
    	    	msg = context.getString(R.string.playing);
    	    } else if(state == 3) {
    	    	msg = context.getString(R.string.connect_fail);
    	    } else if(state == 4) {
    	    	msg = context.getString(R.string.stop);
    	    }else if(state==-102) {
        	    msg = context.getString(R.string.passworderro);
    	    }else if(state==-101) {
        	    msg = context.getString(R.string.usererro);
    	    }else if(state==-111) {
        	    msg = context.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
    	    }else if(state==0){
    	    	msg=context.getString(R.string.ready);
    	    }else if(state==10) {
    	    	msg=context.getString(R.string.buffering);
    	    }else {
    	    	msg = context.getString(R.string.connect_fail);
    	    }
        	return msg;
		}
		@Override
		public void isPlaying(int vedioIndex,boolean isPlay) {
			// A true isPlay shows the playview_play image and false shows playview_puase.
			if(isPlay){
				btnStop.setImageResource(R.drawable.playview_play);
			}else{
				btnStop.setImageResource(R.drawable.playview_puase);
			}
		}

		@Override
		public void isAudio(int vedioIndex,boolean isAudio) {
			if(isAudio){
				btnSound.setImageResource(R.drawable.playview_cloud_sound_h);
			}else{
				btnSound.setImageResource(R.drawable.playview_cloud_sound);
			}
		}

		@Override
		public void isRecord(int vedioIndex,boolean isRecord) {
			if(isRecord){
				// While recording, the button shows playback_cut_stay, and it returns to
				// playback_cut when recording ends.
				btnRecord.setImageResource(R.drawable.playback_cut_stay);
			}else{
				btnRecord.setImageResource(R.drawable.playback_cut);
			}
		}

		@Override
		public void isTalk(int vedioIndex,boolean isTalk) {
			
		}

		@Override
		public void isMainStream(int vedioIndex,int isMain) {
			
		}
		@Override
		public void showControlBtn(int vedioIndex, boolean isShow) {
			Log.w(TAG+"isShow", "isShow :"+"---->"+isShow);
		}
	}
	/**
	 * Landscape hides the title and menu bars, closes the sliding menu, disables swiping and
	 * enters full screen. Portrait restores all of these. sm is null until setSm is called, so the
	 * menu steps are skipped until then.
	 */
	public void configuration(Configuration newConfig){
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
			isLand=true;
			layoutTitle.setVisibility(View.GONE);
			layoutMenu.setVisibility(View.GONE);
			if(sm!=null){
				sm.showContent();
				sm.setSlidingEnabled(false);
			}
			fullScreenChange(isLand);
			playLayout.setLand(isLand);
        }else{
        	isLand=false;
        	layoutTitle.setVisibility(View.VISIBLE);
        	layoutMenu.setVisibility(View.VISIBLE);
     		if(sm!=null){
     			sm.setSlidingEnabled(true);
     		}
     		fullScreenChange(isLand);
     		playLayout.setLand(isLand);
        }
	}
	/**
	 * 全屏幕
	 * @param full
	 */
	public void fullScreenChange(boolean full) {
		Window win = this.context.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// FLAG_FULLSCREEN is changed through the window attributes, while FLAG_LAYOUT_NO_LIMITS is
		// changed with addFlags and clearFlags. Both are turned on or off together.
		if (!full) {
		    winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		    win.setAttributes(winParams);
		    win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		    } 
		else {
		    winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		    win.setAttributes(winParams);
		    win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}	
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configuration(newConfig);
	}
	@Override
	public void onPause() {
		/**切换界面暂停播放*/
		if (playLayout!=null) {
			// Playback is not stopped here directly. stopDelayed receives true and 5000, and
			// onResume later passes false and 0.
			playLayout.stopDelayed(true, 5000);
		}
		super.onPause();
		Log.i("ActivityFragment", TAG+"--->onPause");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn:
			if(sm!=null){
				sm.showMenu();
			}
			
			break;
		case R.id.menu_btn1:
			// Started from the activity with request code 3, so the result goes to the activity's
			// onActivityResult, not this fragment's. The extra marks the picker as opened for
			// playback.
			getActivity().startActivityForResult(new Intent(con, AcAddToPlay.class).putExtra("isPlayBack", true), 3);
			break;
		case R.id.btn_snap:
		{
			PermissionCallback permissionCallbackSnap=new PermissionCallback() {
				
				@Override
				public void PermissionResult(boolean success) {
					if(success){
						try {
							playLayout.snap();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Show.toast(getActivity(), R.string.permission_write);
					}
				}
			}; 
			// The snapshot is taken only after the write-storage permission is granted. A denial
			// shows a toast, and any exception from snap is only printed.
			PermissonUtils.getInstance().requestPermissions(getActivity(), permissionCallbackSnap, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			break;
		}
		case R.id.btn_record:{
			PermissionCallback permissionCallbackRecord=new PermissionCallback() {
				
				@Override
				public void PermissionResult(boolean success) {
					if(success){
						try {
							// If record() returns false, the button goes back to its idle image,
							// since no StateChange record event may arrive.
							if(!playLayout.record()){
								btnRecord.setImageResource(R.drawable.playback_cut);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Show.toast(getActivity(), R.string.permission_write);
					}
				}
			}; 
			PermissonUtils.getInstance().requestPermissions(getActivity(), permissionCallbackRecord, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			break;
		}
		case R.id.playview_cloud_stop:
		{
			playLayout.playAndStop();
		}
			
		break;
		case R.id.playview_cloud_sound:
		{
			// Flips the current audio state reported by getAudio.
			if(!playLayout.getAudio()){
				playLayout.setIsAudio(true);
			}else{
				playLayout.setIsAudio(false);
			}
		}			
		break;
		case R.id.playview_cloud_stop_all:
		{
			playLayout.StopAll();
		}			
		break;
		default:
			break;
		}
		
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {		
		
	}
	/**
	 * Stops the layout. The title goes back to the live-category text only while the fragment is
	 * visible.
	 */
	public void Stop(){
		playLayout.stopRun();
		if (isVisible()) {
			tvTitle.setText(titleName);
		}
	}
	public SlidingMenu getSm() {
		return sm;
	}
	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}
	@Override
	public void onStop() {
		super.onStop();
		Log.i("slide", TAG+"--->onStop");
	}
	public long getDataCount() {
		// Returns 0 when the layout was never built, for example when the fragment had no view.
		return playLayout==null?0:playLayout.getDataCount();
	}
	@Override
	public void onResume() {
		Log.i("ActivityFragment", TAG+"--->onResume");
		if (playLayout!=null) {
			// Passes false and 0 to stopDelayed before restarting state polling. This is the
			// counterpart of the call in onPause.
			playLayout.stopDelayed(false, 0);
			playLayout.startGetState();
		}
		super.onResume();
	}
	@Override
	public void onStart() {
		Log.i("ActivityFragment", TAG+"--->onStart");
		super.onStart();
	}
	@Override
	public void onDestroy() {
		if (playLayout != null) {
			// Same delayed stop as in onPause.
			playLayout.stopDelayed(true, 5000);
		}
		Log.i("ActivityFragment", TAG+"--->onDestroy");
		super.onDestroy();
		// The count is read after super.onDestroy and stored in the application object. appMain is
		// assigned in onCreateView, so a fragment that never had a view stores nothing.
		long count = getDataCount();
		if (appMain != null) {
			appMain.setDataCount(count);
		}
	}
	@Override
	public void onDestroyView() {
		Log.i("ActivityFragment", TAG+"--->onDestroyView");
		super.onDestroyView();
	}
	@Override
	public View getView() {
		Log.i("ActivityFragment", TAG+"--->getView");
		return super.getView();
	}
}
