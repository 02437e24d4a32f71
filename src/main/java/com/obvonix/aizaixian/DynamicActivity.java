/*
 * Shows school notifications for a single terminal. Stored notified-info rows are read from
 * DbUtils, and each row's JSON content is parsed with Gson into a SchoolInfo. Only entries whose
 * terminal id equals the "TerId" extra are kept for the list adapter. A receiver registered in
 * initView reruns the same load when a NOTIFY_SCHOOL_INFO broadcast arrives, and onDestroy
 * unregisters it.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvonix.aizaixian.adapter.DynamicListAdapter;
import com.obvonix.aizaixian.bean.NotifiedInfoDBEntity;
import com.obvonix.aizaixian.bean.SchoolInfo;
import com.obvonix.aizaixian.util.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态消息
 * 
 */
public class DynamicActivity extends Activity {
    private RelativeLayout back;
    private TextView back_text, title;
    private DynamicListAdapter adapter;
    private ListView listView;
    private Context context;
    /**
     * Empty when the extra is missing, so only entries with an empty terminal id would match.
     */
    private String terId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_activity);
        context = this;
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            terId = getIntent().getStringExtra("TerId");
            if (terId == null) {
                terId = "";
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvonix.aizaixian.action.NOTIFY_SCHOOL_INFO");    // 学校通知
        // Paired with unregisterReceiver in onDestroy; while registered, each school-notification
        // broadcast reloads the list.
        registerReceiver(mRecever, filter);

        back = (RelativeLayout) findViewById(R.id.head_left);
        back_text = (TextView) findViewById(R.id.head_left_text_btn);
        back_text.setBackgroundResource(R.drawable.back_btn_selector);
        title = (TextView) findViewById(R.id.head_title);
        title.setText(getResources().getString(R.string.dongtai));
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DynamicActivity.this.finish();
            }
        });

        listView = (ListView) findViewById(R.id.dynamic_activity_list);
        adapter = new DynamicListAdapter(context);
        listView.setAdapter(adapter);

        setAdapterData(context);
    }

    private void setAdapterData(Context context) {
        // Loads the rows with the arguments 2, 0 and Integer.MAX_VALUE and rebuilds the filtered
        // list from scratch on every call.
        List<NotifiedInfoDBEntity> list = DbUtils.getNotifiedInfo(context, 2, 0, Integer.MAX_VALUE);
        List<SchoolInfo> list1 = new ArrayList<SchoolInfo>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SchoolInfo info = new Gson().fromJson(list.get(i).getContent(), SchoolInfo.class);
                // Entries whose terminal id differs from terId are dropped.
                if (info.getTerminalId().equals(terId)) {
                    list1.add(info);
                }
            }
        }
        adapter.addList(list1);
        adapter.notifyDataSetChanged();
    }

    public BroadcastReceiver mRecever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent i) {
            if (i.getAction().equals("com.obvonix.aizaixian.action.NOTIFY_SCHOOL_INFO")) {
                // Reloads using the context handed to the receiver rather than the activity field.
                setAdapterData(context);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRecever);
    };
}
