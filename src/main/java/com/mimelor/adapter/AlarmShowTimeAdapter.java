package com.mimelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mimelor.R;
import com.mimelor.entity.AlarmTimeListInfo;
import com.mimelor.entity.Time;

import java.util.List;

/**
 * Lists alarm schedules, each shown as its time ranges and weekdays, with a button to delete the
 * entry.
 */
public class AlarmShowTimeAdapter extends BaseAdapter {
	private List<AlarmTimeListInfo> alarmTimeList;
	private LayoutInflater inflater;
	Context context;
	private String TIME_SEPARATOR=":";
	public AlarmShowTimeAdapter(Context context,
			List<AlarmTimeListInfo> alarmTimeList) {
		this.context=context;
		this.alarmTimeList=alarmTimeList;
		inflater = LayoutInflater.from(context);
	}

	
	public List<AlarmTimeListInfo> getAlarmTimeList() {
		return alarmTimeList;
	}

	public void setAlarmTimeList(List<AlarmTimeListInfo> alarmTimeList) {
		this.alarmTimeList = alarmTimeList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return alarmTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_alarm_show_time_item, null);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.img = (ImageButton) convertView.findViewById(R.id.item_clear);
			vh.tvWeeks=(TextView) convertView.findViewById(R.id.tv_weeks);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The listener is rebound on every bind so its position stays current after removals.
		vh.img.setOnClickListener(new ClearItem(position));
		AlarmTimeListInfo info = alarmTimeList.get(position);
		vh.tvTime.setText(TimeListToString(info));
		vh.tvWeeks.setText(WeeksToString(info));
		return convertView;
	}
	
	class ClearItem implements View.OnClickListener
	{
		int position;
		public ClearItem(int position)
		{
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// Removes from the list passed in, so the caller's list changes too.
			alarmTimeList.remove(position);
			notifyDataSetChanged();
		}
	}
	class ViewHolder {
		ImageButton img;
		TextView tvTime;
		TextView tvWeeks;
	}
	/**
	 * 将列表中的时间列表转换为字符串
	 * 
	 */
	public String TimeListToString(AlarmTimeListInfo info) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < info.timeList.size(); i++) {
			Time start = info.timeList.get(i).startTime;
			Time end = info.timeList.get(i).endTime;
			// Each range renders as "HH:mm~HH:mm" plus two spaces, e.g. 8:05 to 17:30 gives
			// "08:05~17:30  ".
			sb.append(checkNumber(start.hour) + TIME_SEPARATOR
					+ checkNumber(start.minute) + "~" + checkNumber(end.hour)
					+ TIME_SEPARATOR + checkNumber(end.minute) + "  ");
		}
		return sb.toString();
	}
	 public String checkNumber(int number){
		// Pads single digits, so 5 gives "05" and 12 gives "12".
		return number > 9 ? String.valueOf(number) : "0"+number;
	}
	 public String WeeksToString(AlarmTimeListInfo info){
		 StringBuilder sb = new StringBuilder();
		 boolean isEveryDay=true;
			 for(int i=0;i<info.weeks.length;i++)
			 {
				// A nonzero entry marks the day as selected, with index 0 mapping to week_1
				// through index 6 to week_7.
				if(info.weeks[i]==0)
				{
					isEveryDay=false;
					continue;
				}
				switch (i) {
				case 0:
					sb.append(context.getString(R.string.week_1)+"  ");
					break;
				case 1:
					sb.append(context.getString(R.string.week_2)+"  ");
					break;
				case 2:
					sb.append(context.getString(R.string.week_3)+"  ");
					break;
				case 3:
					sb.append(context.getString(R.string.week_4)+"  ");
					break;
				case 4:
					sb.append(context.getString(R.string.week_5)+"  ");
					break;
				case 5:
					sb.append(context.getString(R.string.week_6)+"  ");
					break;
				case 6:
					sb.append(context.getString(R.string.week_7)+"  ");
					break;
				}
			 }
			 // When no entry is zero, including an empty array, the day names are replaced by the
			 // "every day" text.
			 if(isEveryDay)
			 {
				 sb.delete(0, sb.length());
				 sb.append(context.getString(R.string.week_everyday));
			 }
		return sb.toString();
	     
	 } 
	
}
