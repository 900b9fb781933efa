package com.mimelor.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Core.PlayerSearchCore;
import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.mimelor.AcMain;
import com.mimelor.AppMain;
import com.mimelor.R;
import com.mimelor.entity.MessageInfo;
import com.mimelor.entity.PlayBackMsg;
import com.mimelor.entity.PlayNode;
import com.mimelor.entity.Show;
import com.mimelor.entity.VideoListResult;
import com.mimelor.ui.component.ShowProgress;
import com.mimelor.utils.CommonData;
import com.mimelor.utils.SaveRecord;
import com.mimelor.utils.SearchMsgThread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lists alarm messages. Tapping a row's play icon searches the device for recordings around the
 * alarm time and opens playback.
 */
public class AlarmEventAdapter extends BaseAdapter {
	private List<MessageInfo> messageList = new ArrayList<MessageInfo>();
	private LayoutInflater inflater;
	Activity context;
	private static final int SEARCH_FINISH  =  2;
	private static final int SEARCH_FAILED  =  3;	
	private static final int SEARCH_NODATA  =  4;
	private AppMain appMain;
	private ShowProgress showProgress;
	String tvName,tvType;
	public AlarmEventAdapter(Activity context)
	{
		this.context=context;
		appMain=(AppMain) context.getApplicationContext();
		showProgress=new ShowProgress(context);
		inflater = LayoutInflater.from(context);
		tvName=context.getString(R.string.modify_device_name);
		tvType=context.getString(R.string.alarm_type);
	}
	
	public List<MessageInfo> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<MessageInfo> messageList) {
		this.messageList = messageList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the MessageInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	ViewHolder vh = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_alarm_event_item, null);
			vh.view = (FrameLayout) convertView.findViewById(R.id.layout_view);
			vh.tv = (TextView) convertView.findViewById(R.id.show_name);
			vh.img = (ImageView) convertView.findViewById(R.id.item_play);
			vh.tvTime=(TextView) convertView.findViewById(R.id.show_time);
			vh.newIcon = (ImageView) convertView.findViewById(R.id.item_new);
			vh.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MessageInfo message = messageList.get(position);
		if(message.isNew())
		{
			vh.newIcon.setVisibility(View.VISIBLE);
			// The "new" icon only marks the message as read, while the play icon also starts
			// playback.
			vh.newIcon.setOnClickListener(new PlayItem(position,message.getId(),false));
		}
		else
		{
			vh.newIcon.setVisibility(View.GONE);
		}
		vh.img.setOnClickListener(new PlayItem(position,message.getId(),true));
		vh.tv.setText(tvName+message.getName());
		vh.tvMessage.setText(tvType+message.getMessage());
		vh.tvTime.setText(message.getTime());
		return convertView;
	}
	class ViewHolder {
		FrameLayout view;
		TextView tvMessage;
		ImageView img;
		TextView tv;
		TextView tvTime;
		ImageView newIcon;
	}
	/**
	 * Positions index appMain.getAlarmList() directly, so this adapter's list must be in the same
	 * order as that list.
	 */
	class PlayItem implements View.OnClickListener
	{
		PlayNode playNode = null;
		int position;
		String deviceId;
		boolean isPlay;
		public PlayItem(int position,String deviceId,boolean isPlay)
		{
			this.isPlay=isPlay;
			this.position=position;
			this.deviceId=deviceId;
		}
		@Override
		public void onClick(View v) {
			appMain.getAlarmList().get(position).setNew(false);
			SearchMsgThread.ALARM_FILE_PATH = "//data//data//" + context.getPackageName() + "//AlarmList.xml";
			// The read flag is written to the XML file before the list is reset to the
			// application's list.
			SaveRecord.saveEventXml(SearchMsgThread.ALARM_FILE_PATH, appMain.getAlarmList());
			setMessageList(appMain.getAlarmList());
			if(isPlay)
			{
				List<PlayNode> list=appMain.getAllChildNodeList();
				String deviceId=messageList.get(position).getId();
				playNode = null;//需要播放的node；
				for(int i=0;i<list.size();i++)
				{
					PlayNode node=list.get(i);
					if(deviceId.equals(node.node.sDevId))
					{
						playNode=node;
						break;
					}
				}
				if(playNode!=null)
				{
					showProgress.show();
					// The device search blocks, so it runs off the main thread. The handler
					// dismisses the progress dialog on every outcome.
					new Thread(new Runnable() {
						@Override
						public void run() {
							MessageInfo msgInfo=appMain.getAlarmList().get(position);
							// The window runs from 15 s before to 105 s after the alarm, e.g.
							// 12:00:00 gives 11:59:45 to 12:01:45.
							SearchVideo(playNode, TimeChange(msgInfo.getTime(), -15),
									TimeChange(msgInfo.getTime(), 105));
						}
					}).start();
				}else{
					Show.toast(context, R.string.node_no_exsit);
				}
			}
		}
		
	}
	public void SearchVideo(PlayNode playNode, TDateTime startTime,
			TDateTime endTime) {
		// A null time means TimeChange failed to parse the message time.
		if (playNode == null || startTime==null || endTime==null) {
			handler.sendEmptyMessage(SEARCH_FAILED);
			return;
		}
		VideoListResult vedioListResult = new VideoListResult();
		List<TVideoFile> singleData = new ArrayList<TVideoFile>();
		CommonData.VideoDeviceId = playNode.connecParams;
		PlayerSearchCore searchCore = new PlayerSearchCore(context);
		Date_Time sTime = changevalue(startTime);
		Date_Time eTime = changevalue(endTime);

		int ret = searchCore.SearchRecFileEx(playNode.connecParams, sTime,
				eTime, 0xff);
		System.out.println("查找设备号：" + playNode.connecParams + "("
				+ sTime.hour + ":" + sTime.minute + "--" + eTime.hour + ":"
				+ eTime.minute + "),ret=" + ret);
		// A positive result means the search started. Files are then drained until GetNextRecFile
		// returns null, and an empty result reports no data.
		if (ret > 0) {
			while (true) {
				TVideoFile videofile = searchCore.GetNextRecFile();
				if (videofile == null) {
					searchCore.Release();
					System.out.println("查找结点结束:" + singleData.size());
					if(singleData.size()==0)
					{
						handler.sendEmptyMessage(SEARCH_NODATA);
						return;
					}
					vedioListResult.multiData = singleData;
					PlayBackMsg playBackMsg=new PlayBackMsg();
					playBackMsg.startDateTime= startTime;
					playBackMsg.endTDateTime= endTime;
					playBackMsg.node=playNode;
					playBackMsg.data=vedioListResult;
					Message msg=new Message();
					msg.what=SEARCH_FINISH;
					msg.obj=playBackMsg;
					handler.sendMessage(msg);
					return;
				}
				singleData.add(videofile);
			}
		} else {
			handler.sendEmptyMessage(SEARCH_FAILED);
			searchCore.Release();
			return;
		}

	}
	/**
	 * 格式转换
	 * 
	 * @param dateTime
	 * @return
	 */
	public static Date_Time changevalue(TDateTime dateTime) {
		// The fields are narrowed to short and byte, and calendar values stay within those ranges.
		Date_Time time = new Date_Time();
		time.year = (short) dateTime.iYear;
		time.month = (short) dateTime.iMonth;
		time.day = (byte) dateTime.iDay;
		time.hour = (byte) dateTime.iHour;
		time.minute = (byte) dateTime.iMinute;
		time.second = (byte) dateTime.iSecond;
		return time;
	}
	
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so the adapter must be
	 * created on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgress.dismiss();
			switch (msg.what) {
			case SEARCH_FINISH:
				// A finished search assumes the context is AcMain.
				PlayBackMsg playBackMsg=(PlayBackMsg) msg.obj;
				((AcMain) context)
				.toPlayBack(playBackMsg.node, playBackMsg.startDateTime, playBackMsg.endTDateTime, 
						playBackMsg.data);
				
				break;
			case SEARCH_FAILED:
				Show.toast(context, R.string.not_found_record);
				break;
			case SEARCH_NODATA:
				Show.toast(context, R.string.not_found_record);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 计算出播放的开始位置与结束位置
	 * 
	 */
	public TDateTime TimeChange(String time, int delay) {
		TDateTime result = null;
		try {
			long stamp = dateToStamp(time);
			Date newData = TimeStamp2Date(stamp + delay);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(newData);
			result = new TDateTime();
			result.iYear = calendar.get(Calendar.YEAR);
			// Calendar months are zero-based.
			result.iMonth = calendar.get(Calendar.MONTH) + 1;
			result.iDay = calendar.get(Calendar.DAY_OF_MONTH);
			result.iHour = calendar.get(Calendar.HOUR_OF_DAY);
			result.iMinute = calendar.get(Calendar.MINUTE);
			result.iSecond = calendar.get(Calendar.SECOND);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将字符串转为时间戳（秒）
	 * 
	 * @param s
	 * @return
	 * @throws ParseException
	 */
	public static long dateToStamp(String s) throws ParseException {
		// Parsed in the default time zone. Milliseconds are truncated by the division.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = simpleDateFormat.parse(s);
		return date.getTime() / 1000;
	}

	/**
	 * 将时间戳转为时间
	 * 
	 * @param timestamp
	 *            秒级别的时间戳，需要*1000，单位转为毫秒。
	 * @return 时间
	 */
	public static Date TimeStamp2Date(long timestamp) {
		return new Date(timestamp * 1000); // 要转为毫秒
	}
	
}
