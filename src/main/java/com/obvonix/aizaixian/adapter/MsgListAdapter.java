/*
 * Builds the alarm message list: each row shows an icon and type label, the alarm's time, and a
 * title built from the terminal's nickname or id, an optional place name and, for type 3, a note.
 * Rows are grouped by day: a date header appears only when a row's date differs from the row
 * above. Alarm entries accumulate through addList, which can clear first, while listStr holds
 * place names at matching positions and can be swapped on its own with setListStr. Recycled
 * convertViews are reused here, so each bind must set every shown field.
 */
package com.obvonix.aizaixian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.AlarmDBEntity;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.Terminal;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息
 * 
 */
public class MsgListAdapter extends BaseAdapter {
	
	/**
	 * Grows across addList calls unless tag is true; getAll exposes this same list.
	 */
	private List<AlarmDBEntity> list = new ArrayList<AlarmDBEntity>();
	/**
	 * Place names parallel to list by position; it may be shorter, which getView checks before
	 * reading it.
	 */
	private List<String> listStr = new ArrayList<String>();
	private Context context = null;
	private LayoutInflater inflater = null;
	
	public MsgListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * @param addlist  添加数据
	 * @param tag	:true，去除list；false：不去除list
	 * @param listStr :地理位置
	 */
	public void addList(List<AlarmDBEntity> addlist, boolean tag, List<String> listStr){
		// tag true replaces the content and false appends; alarm entries are copied one by one
		// into the adapter's own list, while listStr is taken by reference.
		if(tag){
			list.clear();
		}
		
		for(int i = 0 ; i < addlist.size() ; i++){
			list.add(addlist.get(i));
		}
		this.listStr = listStr;
	}
	
	public void setListStr(List<String> listStr){
		this.listStr = listStr;
	}
	
	public void updateListAddress(int index, String address){
		// Changes the entry in place; the caller must refresh the view to show it, and index must
		// lie within the list.
		list.get(index).setmAddress(address);
	}
	
	public List<AlarmDBEntity> getAll(){
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		       final Holder holder;  
		        // Because rows are recycled, each branch below sets visibility and text explicitly
		        // so a reused row never keeps the previous row's values.
		        if (null == convertView) {  
		            holder = new Holder();  
		            convertView = inflater.inflate(R.layout.msg_list_item, null);  
		            holder.linear = (LinearLayout) convertView.findViewById(R.id.msg_list_item_linear);
		            holder.titleTime = (TextView) convertView.findViewById(R.id.msg_list_item_title_time);
		            holder.img = (ImageView) convertView.findViewById(R.id.msg_list_item_img);
		            holder.title = (TextView) convertView.findViewById(R.id.msg_list_item_title);  
		            holder.msgTime = (TextView) convertView.findViewById(R.id.msg_list_item_msg_time);
		            holder.type = (TextView) convertView.findViewById(R.id.msg_list_item_msg_content);
		            
		            convertView.setTag(holder);  
		    } else {  
		            holder = (Holder) convertView.getTag();  
		    }   
		        
		        if(list!=null&&list.size()>0){    
		        	
		        	String str = list.get(position).getmAlarmDate();
		        	
		        	// The alarm date string is split at its last space and last colon: for "x
		        	// 12:34:56" the date is "x" and the time "12:34", dropping seconds. A string
		        	// with no space or colon makes substring throw.
		        	String date = str.substring(0,str.lastIndexOf(" "));
		        	
		        	String time = str.substring(str.lastIndexOf(" ") + 1,str.lastIndexOf(":"));
		            
		        	// The header shows only on the first row of each day, which holds only if rows
		        	// of one day are adjacent in the list.
		        	if(position >= 1){
		        		
		        		String str1 = list.get(position - 1).getmAlarmDate();
		        		
		        		String date1 = str1.substring(0,str1.lastIndexOf(" "));
		        		
		        		String time1 = str1.substring(str1.lastIndexOf(" ") + 1,str1.lastIndexOf(":"));
		        		
		        		System.out.println("消息类型为===" + date + "===" + date1 + "===" + list.get(position).getmAlarmType() + "==" + list.get(position - 1).getmAlarmType());
		        		if(date.equals(date1)){//日期相同
		        				holder.titleTime.setVisibility(View.GONE);
		        		}else{//日期不同
		        			holder.titleTime.setVisibility(View.VISIBLE);
		            		holder.titleTime.setText(date);
		        		}
		        	}else{
		        		holder.titleTime.setVisibility(View.VISIBLE);
	            		holder.titleTime.setText(date);
		        	}
		            
		            holder.msgTime.setText(time);
		            holder.linear.setTag(position);
		            // Type 1 shows the area-alarm icon and label, type 2 the SOS ones, and every
		            // other type a generic icon with a label taken from the content.
		            if(list.get(position).getmAlarmType() == 1){
		            	holder.img.setBackgroundResource(R.drawable.pic_baojing);
		            	holder.type.setText(context.getResources().getString(R.string.alarm_area));
		            }
		            else if(list.get(position).getmAlarmType() == 2)
		            {
		            	holder.img.setBackgroundResource(R.drawable.pic_sos);
		            	holder.type.setText(context.getResources().getString(R.string.sos));
		            	System.out.println("消息列表数据==SOS" + position);
		            }
		            else
		            {
		            	holder.img.setBackgroundResource(R.drawable.pic_baojinggantanhao);
		            	//判断报警类型：内容中";"之前为类型
		            	String contnet = list.get(position).getmAlarmContent();
		            	// The label is the text before the first ';' when the content is longer
		            	// than 6 characters and ';' is not its first character; "Fall;left room"
		            	// gives "Fall". Otherwise the generic-alarm label is shown.
		            	if(contnet != null && contnet.length() > 6)
		            	{
		                    int index = contnet.indexOf(";");
		                    if(index > 0)
		                    {
		                    	holder.type.setText(contnet.substring(0, index));
		                    }
		                    else
		                    {
		                    	holder.type.setText("通用报警");
		                    }
		            	}
		            	else
		            	{
		            		holder.type.setText("通用报警");
		            	}
		            }
		            //终端ID和昵称
		            String terminal = "";
		            List<Terminal> list1 = Configs.Terminals;
		            if (Configs.Terminals != null && Configs.Terminals.size() > 0) {
		        		
		        		// Finds the terminal with this alarm's id in Configs.Terminals, preferring
		        		// a non-empty nickname; with no match terminal stays empty, and with
		        		// several matches the last one wins.
		        		for(int i = 0; i < list1.size(); i++){
		        			
		        			if(list1.get(i).getTerminalId().equals(list.get(position).getmTerminalId())){
		        				
		        				if(!list1.get(i).getChildrenNickname().equals("")){
		        					terminal = list1.get(i).ChildrenNickname;
		        				}else{
		        					terminal = list1.get(i).getTerminalId();
		        				}
		        			}
		        		}
	        		}

            			// A place name is added only when one exists at this position and has more
            			// than 3 characters; the title set here is overwritten below by the final
            			// string, which already includes it.
            			if(listStr.size() > 0 && position < listStr.size() && listStr.get(position).length() > 3){
            				holder.title.setText(terminal + "在" + listStr.get(position));
		                			terminal = terminal + "在" + listStr.get(position);
		                		}
		            
		            //报警备注：内容中";"之后的部分
	            	if(list.get(position).getmAlarmType() == 3){
		            	String contnet = list.get(position).getmAlarmContent();
		            	if(contnet != null && contnet.length() > 6)
		            	{
		                    int index = contnet.indexOf(";");
		                    if(index > 0)
		                    {
		                    	terminal = terminal + ": " + contnet.substring(index + 1, contnet.length());
		                    }
		            	}
	            	}
		            // Final title; it may be empty when no terminal matched and no place name
		            // applied.
		            holder.title.setText(terminal);
		        }
		        
		
		return convertView;
	}
	
	class Holder {  
		public LinearLayout linear;
        public TextView type;  
        public ImageView img; 
        public TextView titleTime;
        public TextView title;
        public TextView msgTime;
    }
	
}
