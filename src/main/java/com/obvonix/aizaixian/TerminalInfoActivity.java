/*
 * Shows which bound terminal is selected and lets the user switch it from a single-choice popup,
 * then opens detail screens for that terminal. initData builds the list from Configs.Terminals and
 * selects the first entry. renderData is the one place that sets mCurIndex, updates the label and
 * refreshes the popup. The modify, urgency-number and mode screens each receive mCurIndex as
 * "curIndex", and a broadcast receiver renames the selected entry while this screen exists.
 */
package com.obvonix.aizaixian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.TerminalSpinnerItem;
import com.obvonix.aizaixian.view.SingleChoicePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端信息
 */
public class TerminalInfoActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private LinearLayout llChoseBaby;
    private TextView tvChoseBaby;
    private Button btnLeft;
    private TextView tvTitle;

    /**
     * Built in the same order as Configs.Terminals, so an index here also indexes that list.
     */
    private List<TerminalSpinnerItem> mData;
    private SingleChoicePopupWindow mPopupWindow;

    // 当前被选中的孩子的index
    private int mCurIndex = -1;

    /**
     * Registered in initComponents and unregistered in onDestroy, so nickname broadcasts reach it
     * only while this activity exists.
     */
    private UpdateNicknameReceiver mReceiver;
    private IntentFilter mIntentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_info);
        context = this;
        initComponents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    public void initComponents() {
        mPopupWindow = new SingleChoicePopupWindow(this);

        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setBackgroundResource(R.drawable.back_btn_selector);
        btnLeft.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.terminalInfo);
        tvTitle.setVisibility(View.VISIBLE);

        llChoseBaby = (LinearLayout) findViewById(R.id.ll_choseBaby);
        llChoseBaby.setOnClickListener(this);
        tvChoseBaby = (TextView) findViewById(R.id.tv_choseBaby);
        findViewById(R.id.ll_modifyInfo).setOnClickListener(this);
        findViewById(R.id.ll_urgencyTel).setOnClickListener(this);
        findViewById(R.id.ll_modelSetting).setOnClickListener(this);

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.obvonix.aizaixian.action.UPDATE_NICK");
        mReceiver = new UpdateNicknameReceiver();
        registerReceiver(mReceiver, mIntentFilter);
        // initData runs after the popup is created because renderData hands the list to it.
        initData();

        mPopupWindow.setOnItemClickListener(new SingleChoicePopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // child is used only for the null check. The selection is taken from mData at the
                // same position, which lines up because renderData gave the popup this same list.
                TerminalSpinnerItem child = (TerminalSpinnerItem) parent.getItemAtPosition(position);

                if (child == null || mData == null || mData.isEmpty()) {
                    return;
                }

                // Clears every check mark before setting the chosen one, so exactly one entry is
                // checked.
                for (TerminalSpinnerItem tmp : mData) {
                    tmp.setIsChecked(false);
                }
                mData.get(position).setIsChecked(true);
                renderData(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choseBaby:
                // With no terminals there is nothing to choose, so a message is shown instead of
                // the popup.
                if (mData == null || mData.isEmpty()) {
                    Toast.makeText(context, getString(R.string.unbind_terminal_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                mPopupWindow.showAtCenter(v);
                break;
            case R.id.ll_modifyInfo:
                // mCurIndex stays -1 until initData finds a terminal, so each detail action is
                // blocked until one is bound.
                if (mCurIndex < 0) {
                    Toast.makeText(context, getString(R.string.unbind_terminal_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent modifyIntent = new Intent(context, ModifyInfoActivity.class);
                // The target screen gets the position in mData, which matches the position in
                // Configs.Terminals.
                modifyIntent.putExtra("curIndex", mCurIndex);
                startActivity(modifyIntent);
                break;
            case R.id.ll_urgencyTel:
                if (mCurIndex < 0) {
                    Toast.makeText(context, getString(R.string.unbind_terminal_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent urgencyIntent = new Intent(context, UrgencyTelActivity.class);
                urgencyIntent.putExtra("curIndex", mCurIndex);
                startActivity(urgencyIntent);
                break;
            case R.id.ll_modelSetting:
                if (mCurIndex < 0) {
                    Toast.makeText(context, getString(R.string.unbind_terminal_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent modelSetIntent = new Intent(context, ModelSetActivity.class);
                modelSetIntent.putExtra("curIndex", mCurIndex);
                startActivity(modelSetIntent);
                break;
            case R.id.btnLeft:
                finish();
                break;
        }
    }

    /**
     * 初始化数据
     */
    private List<TerminalSpinnerItem> initData() {
        // A fresh list replaces any old one. Each entry is labeled with the child's nickname, or
        // with the terminal id when the nickname is empty, and only index 0 starts checked; for
        // example, terminal "T1" with no nickname appears as "T1".
        mData = new ArrayList<TerminalSpinnerItem>();

        if (Configs.Terminals != null && !Configs.Terminals.isEmpty()) {
            for (int i = 0; i < Configs.Terminals.size(); i++) {
                Terminal t = Configs.Terminals.get(i);
                mData.add(new TerminalSpinnerItem(t.getTerminalId(), TextUtils.isEmpty(t
                        .getChildrenNickname()) ? t.getTerminalId() : t.getChildrenNickname(),
                        i == 0));
            }
        }

        // 渲染数据
        if (mData != null && !mData.isEmpty()) {
            // Selects the first terminal and sets mCurIndex to 0; with no terminals mCurIndex
            // remains -1.
            renderData(0);
        }

        return mData;
    }

    /**
     * 渲染界面孩子数据
     */
    private void renderData(int curIndex) {
        // curIndex must be a valid index into mData. The label shows that entry's nickname, and
        // the popup gets the list so its check marks match.
        mCurIndex = curIndex;
        tvChoseBaby.setText(mData.get(mCurIndex).getNickname());
        mPopupWindow.setmList(mData);
    }

    private class UpdateNicknameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the broadcast while nothing is selected. An empty or missing nickname extra
            // leaves the name unchanged, but the screen is still re-rendered.
            if ("com.obvonix.aizaixian.action.UPDATE_NICK".equals(intent.getAction())) {
                if (mCurIndex <= -1) {
                    return;
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("nickname"))) {
                    mData.get(mCurIndex).setNickname(
                            intent.getStringExtra("nickname"));
                }
                renderData(mCurIndex);
            }
        }
    }
}
