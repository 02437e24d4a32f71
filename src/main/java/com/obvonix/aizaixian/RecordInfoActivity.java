/*
 * Lists stored audio records, each labelled with its terminal's nickname or id plus its address,
 * and with its time. The list is rebuilt from DbUtils on every onResume, so records saved while
 * the screen was hidden appear on return. getData pairs each terminal in Configs.Terminals with
 * each record of the same terminal id. The output is grouped in terminal order, and records whose
 * terminal is unknown are left out.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvonix.aizaixian.adapter.MyAdapter;
import com.obvonix.aizaixian.bean.AudioInfoEntity;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.VoiceBean;
import com.obvonix.aizaixian.util.DbUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private List<VoiceBean> mData;
	private TextView tvTitle;
	private Button btnLeft;
	private ListView lv_record_info;
	private MyAdapter adapter;
	private boolean tag=false,isplay=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_infomation);
		context = this;
		initComponents();

	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// The whole list is replaced, not merged, each time the screen returns.
		adapter.addList(getData());
		adapter.notifyDataSetChanged();
	}



	public void initComponents() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.back_btn_selector);
		btnLeft.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.recordInfo);
		tvTitle.setVisibility(View.VISIBLE);
		
		lv_record_info = (ListView)findViewById(R.id.lv_record_info);
		adapter = new MyAdapter(context);
		lv_record_info.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		
		default:
			break;
		}
	}

	private List<VoiceBean> getData() {
		List<VoiceBean> mData = new ArrayList<VoiceBean>();
		List<AudioInfoEntity> list = DbUtils.getAudio(context, 0, Integer.MAX_VALUE);
		List<Terminal> list1 = Configs.Terminals;
		if (list!=null&&list.size()>0) {
			// Terminals form the outer loop, so records are grouped by Configs.Terminals order and
			// keep database order within each terminal.
			for (int i = 0; i < list1.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					if (list1.get(i).getTerminalId().equals(list.get(j).getTerminalId())) {
						VoiceBean b = new VoiceBean();
						if (!list1.get(i).getChildrenNickname().equals("")) {
							// Nickname or id and address are joined with no separator.
							b.address = list1.get(i).getChildrenNickname() + list.get(j).getAddress();
						}else{
							b.address = list1.get(i).getTerminalId() + list.get(j).getAddress();
						}
						b.time = getStrTime(list.get(j).getTimeStamp());
						b.timeStamp=list.get(j).getTimeStamp();
						mData.add(b);
					}
				}
			}
		}
		return mData;
	}
	/**
	 * Treats the string as seconds since the epoch, multiplies by 1000 for milliseconds and
	 * formats in the device's default time zone; for example "90" becomes 90000 ms. A non-numeric
	 * string throws NumberFormatException from Long.valueOf.
	 */
	public static String getStrTime(String cc_time) {  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    long lcc_time = Long.valueOf(cc_time);  
	    return sdf.format(new Date(lcc_time * 1000L));  
	  
	}   
}
