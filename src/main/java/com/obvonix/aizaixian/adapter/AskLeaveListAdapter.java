/*
 * Binds a list of leave applications to rows of ask_leave_item, showing a coloured status label,
 * the leave type, the start day and the reason. Callers pass data with addList and then refresh
 * the list view; the adapter keeps that same list object, which getAll hands back. getView
 * inflates a new row on each call and gives it a tap handler that flips a single isShow flag,
 * shared by all rows, to show or hide that row's reason text.
 */
package com.obvonix.aizaixian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.ApplyLeaveEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 请假状态
 * 
 */
public class AskLeaveListAdapter extends BaseAdapter{
	
	/**
	 * Replaced wholesale by addList; it starts empty so getCount returns 0 before any data
	 * arrives.
	 */
	private List<ApplyLeaveEntity> list = new ArrayList<ApplyLeaveEntity>();
	private Context context = null;
	/**
	 * One adapter-wide toggle: true means the next tap on any row shows that row's reason.
	 */
	private boolean isShow = true;
	private LayoutInflater inflater = null;
	
	public void addList(List<ApplyLeaveEntity> list){
		// Keeps the caller's list reference instead of copying it, so later changes made by the
		// caller appear after the next refresh.
		this.list = list;
	}
	
	public List<ApplyLeaveEntity> getAll(){
		return list;
	}

	public AskLeaveListAdapter(Context context) {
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
		// The position doubles as the id, so an id follows the row slot rather than the
		// application.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		       final Holder holder;  
		        // 每次都重新创建条目视图
		        if (0 == 0) {  
		            holder = new Holder();  
		            convertView = inflater.inflate(R.layout.ask_leave_item, null);  
		            holder.rela = (RelativeLayout) convertView.findViewById(R.id.ask_leave_item_rela);
		            holder.isOpenText = (TextView) convertView.findViewById(R.id.ask_leave_item_open);  
		            holder.Name = (TextView) convertView.findViewById(R.id.ask_leave_item_item_name); 
		            holder.time=(TextView) convertView.findViewById(R.id.ask_leave_item_time);
		            holder.content=(TextView) convertView.findViewById(R.id.ask_leave_item_content);
		            convertView.setTag(holder);  
		        } else {  
		            holder = (Holder) convertView.getTag();  
		    }   
		        
		        // State 2, 3 and 4 each choose a label string and colour; any other state leaves
		        // the label as the layout inflated it.
		        if(list!=null&&list.size()>0)
		        {  
		            if(list.get(position).getState() == 2)
		        	{
		        		holder.isOpenText.setText(context.getResources().getString(R.string.pizhun)); 
		        		holder.isOpenText.setTextColor(context.getResources().getColor(R.color.green1));
		        	}    
		            else if(list.get(position).getState() == 3)
		        	{
		        		holder.isOpenText.setText(context.getResources().getString(R.string.jujue));  
		        		holder.isOpenText.setTextColor(context.getResources().getColor(R.color.viewfinder_mask));
		        	}    
		            else if(list.get(position).getState() == 4)
		        	{
		            	holder.isOpenText.setText(context.getResources().getString(R.string.guoqi));  
		            	holder.isOpenText.setTextColor(context.getResources().getColor(R.color.viewfinder_mask));
		        	}   
		            // Leave types 1 and 2 get fixed labels; any other value keeps the layout's
		            // default text.
		            if(list.get(position).getLeaveType() == 1)
		            {
		            	holder.Name.setText("事假");
		            }
		            else if(list.get(position).getLeaveType() == 2)
		            {
		            	holder.Name.setText("病假");
		            }
		        	          
		            // The start time is formatted as year-month-day, so the time of day is not
		            // shown; a new formatter is built for every row.
		            SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		      		String dateStr =df.format(list.get(position).getStartTime().getTime());//取得字符串 
		      		holder.time.setText(dateStr);
		            holder.content.setText(list.get(position).getReason());
		        
		            holder.rela.setOnClickListener(new View.OnClickListener()
		            {
		            	@Override
		            	public void onClick(View v) 
		            	{
		            		// Because isShow is shared, the result depends on the last tap on any
		            		// row, not on this row's own visibility; starting from true, the first
		            		// tap shows the reason.
		            		if(isShow)
		            		{
		            			isShow = false;
		            			holder.content.setVisibility(View.VISIBLE);
		            		}
		            		else
		            		{
		            			isShow = true;
		            			holder.content.setVisibility(View.GONE);
		            		}
		            	}
		            });
		        }
		
		return convertView;
	}
	
	class Holder {  
        public TextView isOpenText;  
        public TextView Name;
        public TextView time;
        public TextView content;
        public RelativeLayout rela;
    }
	
}
