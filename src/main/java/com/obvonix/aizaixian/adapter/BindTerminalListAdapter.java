/*
 * Fills a checklist of terminals, one checkbox and label per row, and writes each checkbox change
 * back into the isSelect field of the matching entry in the adapter's list. Labels are read from
 * the global Configs.Terminals, so a row is bound only when that list and this adapter's list are
 * both non-empty; otherwise it keeps its layout defaults. Callers set data with addList and read
 * the selections back through getAll.
 */
package com.obvonix.aizaixian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.Terminal;

import java.util.ArrayList;
import java.util.List;

public class BindTerminalListAdapter extends BaseAdapter 
{
	private List<Terminal> list = new ArrayList<Terminal>(); 
	private LayoutInflater mInflater; 

	public BindTerminalListAdapter(Context context)
	{ 
		mInflater = LayoutInflater.from(context); 
	}

	public void addList(List<Terminal> list) 
	{
		this.list = list; 
		
	}
	
	public List<Terminal> getAll(){
		return list;
	}
 

	public int getCount() 
	{ 
		return list.size(); 
	} 
	 
	public Object getItem(int position) 
	{ 
		return list.get(position); 
	} 
	 
	public long getItemId(int position) 
	{ 
		return position; 
	} 
	public View getView(final int position, View convertView, ViewGroup parent) 
	{ 
		ViewHolder holder = null; 
		// 每次都重新创建条目视图
		if (0 == 0) 
		{ 
			holder = new ViewHolder(); 
			convertView = mInflater.inflate(R.layout.terminal_lv_item, null); 
			holder.cb_checked = (CheckBox) convertView.findViewById(R.id.terminal_choese__cb); 
			holder.info = (TextView) convertView.findViewById(R.id.terminal_choese__tv);
			convertView.setTag(holder); 
		}else{ 
			holder = (ViewHolder) convertView.getTag(); 
		} 
		// Binding needs both Configs.Terminals and this list populated, with position inside this
		// list.
		if (Configs.Terminals != null && Configs.Terminals.size() > 0 && list != null && list.size() > 0 && position < list.size()) 
		{
		    // Scans for entries whose id equals this row's id; the label is then read from
		    // Configs.Terminals at the same index i, so the two lists are expected to share order.
		    // A non-empty nickname is shown in preference to the raw terminal id.
		    for(int i = 0; i < list.size(); i++)
		    {
				if(list.get(i).getTerminalId().equals(list.get(position).getTerminalId()))
				{
					if(!list.get(i).getChildrenNickname().equals(""))
					{
						holder.info.setText(Configs.Terminals.get(i).ChildrenNickname);
					}
					else
					{
						holder.info.setText(Configs.Terminals.get(i).getTerminalId()); 
					}
				}
		    }

			// The checked state is set before the listener is attached, so restoring it does not
			// write back into the list.
			holder.cb_checked.setChecked(list.get(position).isSelect);
			// The row position is stored on the checkbox and read back in the listener to pick the
			// entry to update.
			holder.cb_checked.setTag(position);

			holder.cb_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton v, boolean flag) {
					int pos = (Integer) v.getTag();
					list.get(pos).isSelect = flag;
				}
			});
		}
		 
		return convertView; 
	} 

	private final class ViewHolder 
	{ 
		public CheckBox cb_checked; 
		public TextView info;
	}

	
}
