/*
 * Shows school activity items, each row giving the content text, the day it was posted and the
 * author. The caller supplies the list through addList; getView inflates dynamic_list_item on
 * every call and reads the entry at the requested position.
 */
package com.obvonix.aizaixian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.SchoolInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 * 
 */
public class DynamicListAdapter extends BaseAdapter {
	
	/**
	 * Kept by reference from addList; empty until then, so the list shows no rows.
	 */
	private List<SchoolInfo> list = new ArrayList<SchoolInfo>();
	private Context context = null;
	private LayoutInflater inflater = null;
	
	public void addList(List<SchoolInfo> list){
		this.list = list;
	}
	
	public List<SchoolInfo> getAll(){
		return list;
	}

	public DynamicListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		        // 每次都重新创建条目视图
		        if (0 == 0) {  
		            holder = new Holder();  
		            convertView = inflater.inflate(R.layout.dynamic_list_item, null);  
		            holder.content = (TextView) convertView.findViewById(R.id.dynamic_list_item_content); 
		            holder.time=(TextView) convertView.findViewById(R.id.dynamic_list_item_time);
		            holder.name=(TextView) convertView.findViewById(R.id.dynamic_list_item_name);
		            convertView.setTag(holder);  
		        } else {  
		            holder = (Holder) convertView.getTag();  
		    }   
		        
		        // With an empty list getCount is 0 and the list view asks for no rows, so this
		        // branch runs only when data is present.
		        if(list!=null&&list.size()>0)
		        {       
	            holder.content.setText(list.get(position).getInfoContent());
	            // Only the day is shown, formatted as year-month-day; a new formatter is created
	            // for each row.
	            SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
	            String dateStr = df.format(list.get(position).getInfoTime().getTime());//取得字符串 
	            holder.time.setText(dateStr);
	            holder.name.setText(list.get(position).getInfoAuthor());
		        }
		
		return convertView;
	}
	
	class Holder {  
        public TextView content;
        public TextView time;
        public TextView name;
    }
	
}
