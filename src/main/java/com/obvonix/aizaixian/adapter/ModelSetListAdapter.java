/*
 * Presents location-report modes as checkable rows and reports a checkbox change to a
 * CheckCallback with the row position. Row 0 describes ten-minute reporting and hides its time
 * panel; every later row lists three time periods. A mode whose isselect is true shows checked and
 * disabled, so only unselected modes can be picked; the owner is expected to update isselect and
 * call addList again to redraw. setCheckCallback must be called before any box is toggled, because
 * the listener calls callback without a null check.
 */
package com.obvonix.aizaixian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.CheckCallback;
import com.obvonix.aizaixian.bean.ModelSetBean;

import java.util.ArrayList;
import java.util.List;

public class ModelSetListAdapter extends BaseAdapter
{
	private List<ModelSetBean> list = new ArrayList<ModelSetBean>();
	private LayoutInflater inflater = null;
	
	CheckCallback callback;
	
	/**
	 * The list given here is kept by reference and used until addList replaces it.
	 */
	public ModelSetListAdapter(Context context,List<ModelSetBean> list)
	{
        this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	public void addList(List<ModelSetBean> list)
	{
		// Logs each entry's selection state to standard output before the swap; the loop does not
		// change the data, and a null list throws here.
		for(int i = 0;i < list.size();i++)
		{
			System.out.println("选中状态"+list.get(i).isselect);
		}
		
		
		this.list = list;
	}
	
	public List<ModelSetBean> getAll()
	{
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		         final Holder holder;  
		        // 每次都重新创建条目视图
		        if (0 == 0) {  
		            holder = new Holder();  
		            convertView = inflater.inflate(R.layout.model_set_list_item, null); 
		            
		            holder.name = (TextView) convertView.findViewById(R.id.model_set_list_item_text); 
		            holder.checkBox=(CheckBox) convertView.findViewById(R.id.model_set_list_item_check);
		            holder.Linear1 = (LinearLayout) convertView.findViewById(R.id.model_set_list_item_mark);
		            holder.markContent = (TextView) convertView.findViewById(R.id.mark_content);
		            
		            holder.Linear2 = (LinearLayout) convertView.findViewById(R.id.model_set_list_item_timeInfo);
		            holder.timeInfo = (TextView) convertView.findViewById(R.id.mark_time_content);
		            
		            convertView.setTag(holder);  
		        } else {  
		            holder = (Holder) convertView.getTag();  
		        }   
		        
		        // Rows after the first read times.get(0), get(1) and get(2), so every such entry
		        // needs at least three time periods or binding throws IndexOutOfBoundsException.
		        if(position > 0)
		        {
		        	holder.Linear2.setVisibility(View.VISIBLE);
		        	holder.markContent.setText("时段内一分钟一次，时段外十分钟一次; "+list.get(position).times.get(0).getTimeDuration()+";"+
		        			list.get(position).times.get(1).getTimeDuration()+";"+
		        			list.get(position).times.get(2).getTimeDuration());
		        }
		        else
		        {
		        	holder.Linear2.setVisibility(View.GONE);
		        	holder.markContent.setText("十分钟上报一次位置");
		        }
		        
		        if(list!=null&&!list.isEmpty())
		        {
		        	holder.name.setText(list.get(position).modelName);  
		        }
		        
		        // Stored as a string; the listener parses it back with Integer.parseInt to find
		        // the row.
		        holder.checkBox.setTag(""+position);
		   
                System.out.println("===========GetView===========");
		      //设置选中状态，已选中的不可点击
		        if (list.get(position).isselect==true){
		        
		        	holder.checkBox.setChecked(true);
		        	holder.checkBox.setEnabled(false);

		        }
		        else if (list.get(position).isselect==false){
		        	holder.checkBox.setChecked(false);
		        	holder.checkBox.setEnabled(true);

		        }
		        
		      //Listener监听器
		        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		            @Override
		            public void onCheckedChanged(CompoundButton arg0, boolean check) {
		            	// Passes only the position; what the change means is left to the
		            	// callback's owner.
		            	int pos=Integer.parseInt(arg0.getTag().toString());
		            	callback.getPosition(pos);
		            }
		        });
		
		return convertView;
	}
	class Holder {  
        public TextView name;  
        public LinearLayout Linear1;
        public LinearLayout Linear2;
        public TextView markContent,timeInfo;
        public CheckBox checkBox;
    }  
	
	public void setCheckCallback(CheckCallback callback) {
		this.callback = callback;
	}
}
