package com.mimelor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mimelor.entity.PlayNode;
import com.mimelor.fragment.FgAlarmEvent;
import com.mimelor.fragment.FgSystemEvent;
import com.mimelor.utils.SearchMsgThread;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Hosts the alarm and system event pages as child fragments, switched by two checkboxes that act
 * like tabs, each with an unread badge.
 */
public class FgAlertEvent extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private View view;
	private FragmentActivity con;
	private SlidingMenu sm;
	TextView titleName;
	TextView tvAlarm,tvMsg;
	CheckBox ckAlarm,ckMsg;
	private Fragment currentFragment;
	private ProgressDialog progressDialog;
	FgAlarmEvent alarmEvent;
	FgSystemEvent systemEvent;
	public static final int SAVE_OK = 2;
	public static final int SAVE_ERROE = 3;
	boolean isModify;
	PlayNode modifyNode;
	public static boolean isRefresh=true;
	AppMain appMain;
	/**
	 * The menu button is wired only if this is set before the view is first created.
	 */
	public SlidingMenu getSm() {
		return sm;
	}

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		con = getActivity();
        appMain = (AppMain) con.getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so the children and the listeners
		// stay the same instance.
		if (view == null) {
			initeView(inflater, container);
		} else if (!currentFragment.isAdded()) {
			// The child pages go when this fragment is removed, so the kept view gets its page back.
			fragmentTransaction(currentFragment);
		}
		alarmEvent.setListData();
		// A reused view may still be attached to its previous container, and adding it to the new
		// one would throw.
		ViewGroup parent = (ViewGroup) view.getParent(); 
		if (parent != null) { 
			parent.removeView(view); 
		} 
		return view;

	}
	
	@Override
	public void onResume() {
		// Static flag shared by all instances; it is cleared before the search starts, so later
		// resumes skip the count fetch until something sets it true again.
		if(isRefresh)
		{	
			isRefresh=false;
			new SearchMsgThread(con, new ShowMsgNumberListener() {
				@Override
				public void showNumber(int msg ,int alarm) {
					Log.i("showNumber", "msg:"+msg+",   alarm="+alarm);
					
					// A count of 0 hides the badge instead of showing "0".
					if(msg==0)
					{
						tvMsg.setVisibility(View.GONE);
					}
					else
					{
						tvMsg.setVisibility(View.VISIBLE);
						tvMsg.setText(String.valueOf(msg));
					}
					if(alarm==0)
					{
						tvAlarm.setVisibility(View.GONE);
					}
					else
					{
						tvAlarm.setVisibility(View.VISIBLE);
						tvAlarm.setText(String.valueOf(alarm));
					}
					alarmEvent.setListData();
				}
			}).execute();
		}
		super.onResume();
	}
	private void initeView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.ac_alert_event, container, false);
		view.findViewById(R.id.menu_btn1).setOnClickListener(this);
		if(sm!=null)
			view.findViewById(R.id.menu_btn).setOnClickListener(this);
		else
			view.findViewById(R.id.menu_btn).setVisibility(View.GONE);
		titleName=(TextView) view.findViewById(R.id.title_name);
		tvAlarm=(TextView) view.findViewById(R.id.tv_alarm);
		tvMsg=(TextView) view.findViewById(R.id.tv_system);
		ckAlarm=(CheckBox) view.findViewById(R.id.rb_alarm);
		ckMsg=(CheckBox) view.findViewById(R.id.rb_system);
		ckAlarm.setOnCheckedChangeListener(this);
		ckMsg.setOnCheckedChangeListener(this);
		alarmEvent = new FgAlarmEvent();
		systemEvent = new FgSystemEvent();
		fragmentTransaction(alarmEvent);
	}

	/**
	 * 切换显示的子页面
	 * 
	 * @param fragment
	 */
	public void fragmentTransaction(Fragment fragment) {
		currentFragment=fragment;
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_content, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Only the checked transition acts. Unchecking the other box below fires this again with
	 * false, which is ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 if (buttonView.getId() == R.id.rb_alarm) {
			 if (isChecked) {
				 titleName.setText(getString(R.string.event_alarm));
				 if(currentFragment.equals(alarmEvent))
				 {
					 ckAlarm.setChecked(true);
				 }else{
					 tvAlarm.setVisibility(View.GONE);
					 // The delete button is shown only on the alarm page.
					 view.findViewById(R.id.menu_btn1).setVisibility(View.VISIBLE);
					 tvAlarm.setText(String.valueOf(0));
					 fragmentTransaction(alarmEvent);
					 ckMsg.setChecked(false);
				 }
				}
	    } else {
		 		if (isChecked) {
		 			titleName.setText(getString(R.string.event_system));
		 			if(currentFragment.equals(systemEvent))
		 			{
		 				ckMsg.setChecked(true);
		 			}else{
		 				view.findViewById(R.id.menu_btn1).setVisibility(View.GONE);
		 				tvMsg.setVisibility(View.GONE);
						tvMsg.setText(String.valueOf(0));
		 				fragmentTransaction(systemEvent);
		 				ckAlarm.setChecked(false);
		 			}
				}
	        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn:
			if(sm!=null)
			sm.showMenu();
			break;
		case R.id.menu_btn1:
			 if(currentFragment.equals(alarmEvent))
			 {
				 alarmEvent.showDeleteDialog("");
			 }
			break;
		default:
			break;
		}
	}	
	public interface ShowMsgNumberListener
	{
	    void showNumber(int msg,int alarm);
	}
}
