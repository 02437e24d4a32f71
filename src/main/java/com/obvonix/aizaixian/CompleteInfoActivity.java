/*
 * Lets the user bind a scanned terminal to their account, together with a child's name and SIM
 * number. The scanned JSON arrives in the intent extra "result", and its "stringNo" and "code"
 * values are shown as the terminal's serial and identity code. On submit, the inputs are checked
 * and terminals already in Configs.Terminals are rejected. Then a progress dialog is shown,
 * BindMessageDataListener is registered with mNetComm, and bindTerminal is called with mHandler.
 * Reply and TIME_OUT messages both end in mHandler, which dismisses the dialog, records the
 * terminal when the result code is 1, and unregisters the listener.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.bean.CodeBean;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposBindTerminal;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.CheckFormatUtil;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.UserInfoUtil;

import org.json.JSONObject;

/**
 * 通过二维码信息添加终端（将终端SimID跟序列号、身份码绑定，及宝宝信息）
 */
public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener {

    // 标题栏
    private RelativeLayout btnLeft, btnRight;
    private TextView tvTitle, back_Text;
    private TextView btnRightText; // 跳过操作

    private Button sumbit; // 完成
    private EditText babyName, simNum;
    private TextView tvchuanhao, chuanHao, shiBie, tv_babySIM;
    private Context context;
    /**
     * Stays null when the intent has no "result" extra or its JSON cannot be parsed; in that case
     * the serial and identity views keep their layout text.
     */
    private CodeBean codeBean;
    private UserInfo userInfo; // 用户信息
    private DialogShowUtil dialog;
    private BindMessageDataListener mListener;
    /** 标识 */
    private String skipTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);

        context = this;
        initComponents();
    }

    /**
     * 初始化UI
     */
    public void initComponents() {
        // 接收二维码扫描返回结果
        if (getIntent() != null && getIntent().getExtras() != null) {
            String jsonStr = getIntent().getExtras().getString("result");
            skipTag = getIntent().getExtras().getString("skipTag");
            if (skipTag == null) {
                skipTag = "";
            }
            if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
                try {
                    // A parse failure is only printed, so the screen still opens with codeBean
                    // left null.
                    codeBean = getCodeData(jsonStr);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
        userInfo = UserInfoUtil.getUserInfo(context);
        // 初始化标题栏
        btnLeft = (RelativeLayout) findViewById(R.id.head_left);
        back_Text = (TextView) findViewById(R.id.head_left_text_btn);
        back_Text.setBackgroundResource(R.drawable.back_btn_selector);
        btnLeft.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.head_title);
        tvTitle.setText(R.string.completeInfo);
        btnRight = (RelativeLayout) findViewById(R.id.head_right);
        btnRightText = (TextView) findViewById(R.id.head_right_text_btn);

        tvchuanhao = (TextView) findViewById(R.id.tvchuanhao);
        // The format argument pads the label with four non-breaking spaces, which Html.fromHtml
        // keeps where plain spaces would collapse; the SIM label below gets one.
        tvchuanhao.setText(Html.fromHtml(String.format(getString(R.string.IMEI), "&nbsp;&nbsp;&nbsp;&nbsp;")));
        chuanHao = (TextView) findViewById(R.id.chuanhao);
        shiBie = (TextView) findViewById(R.id.shibie);
        if (codeBean != null) {
            chuanHao.setText(codeBean.stringNo);
            shiBie.setText(codeBean.code);
        }
        babyName = (EditText) findViewById(R.id.et_babyName);
        tv_babySIM = (TextView) findViewById(R.id.tv_babySIM);
        tv_babySIM.setText(Html.fromHtml(String.format(getString(R.string.simNo), "&nbsp;")));
        simNum = (EditText) findViewById(R.id.et_babySIM);
        sumbit = (Button) findViewById(R.id.bt_finish);

        btnRightText.setText(R.string.skip);
        btnRight.setOnClickListener(this);
        sumbit.setOnClickListener(this);

        // Added only when a bind is submitted and removed once
        // the handler has processed a message.
        mListener = new BindMessageDataListener(MessageType.BIND_TERMINAL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left: // 返回
                this.finish();
                break;
            case R.id.head_right: // 跳过
                // Opens MainActivity without finishing this activity, so back returns here.
                startActivity(new Intent(context, MainActivity.class));
                break;
            case R.id.bt_finish: // 完成
                String babyNameStr = babyName.getText().toString().trim();
                String simNumStr = simNum.getText().toString().trim();
                // The checks run in order: empty name, empty SIM, SIM format through
                // CheckFormatUtil.checkPhone, then name length. The first failure toasts and sends
                // nothing. For example, a 17-character name with a valid SIM reaches the last
                // check and shows baby_name.
                if (TextUtils.isEmpty(babyNameStr)) {
                    // 宝宝姓名不能为空
                    Toast.makeText(context, getResources().getString(R.string.baby_name_null), Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(simNumStr)) {
                    // 宝宝sim卡号码不能为空
                    Toast.makeText(context, getResources().getString(R.string.sim_num_null), Toast.LENGTH_SHORT)
                            .show();
                } else if (!CheckFormatUtil.checkPhone(simNumStr)) {
                    // 宝宝sim卡号码格式不正确
                    Toast.makeText(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT)
                            .show();
                } else if (babyNameStr.length() > 16) {
                    // 宝宝姓名的长度不能超过16个字符
                    Toast.makeText(context, getResources().getString(R.string.baby_name), Toast.LENGTH_SHORT).show();
                } else {
                    // The terminal id is taken from the displayed serial text, not from codeBean.
                    String chuanHaoStr = chuanHao.getText().toString().trim();
                    // Exact string match against every known terminal id; a match toasts and
                    // returns before any dialog or request.
                    for (int i = 0; i < Configs.Terminals.size(); i++) {   // 判断是否已经添加过该终端
                        String id = Configs.Terminals.get(i).getTerminalId();
                        if (chuanHaoStr.equals(id)) {
                            Toast.makeText(context, "不能重复绑定终端", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // 绑定终端，结果通过mHandler返回
                    dialog = new DialogShowUtil(context, getResources().getString(R.string.binding));
                    dialog.dialogShow();
                    // Registered before the request goes out so the reply event is not missed;
                    // mHandler removes it after it processes any message, so each submit registers
                    // it again.
                    mNetComm.addBDSCEventListener(mListener);
                    // Credentials come from the stored UserInfo, and the other values are reread
                    // from the views; mHandler is passed so the request can deliver its result and
                    // timeout there.
                    mNetComm.bindTerminal(userInfo.userName, userInfo.passWord, chuanHaoStr, shiBie.getText()
                            .toString().trim(), babyName.getText().toString().trim(), simNum.getText().toString().trim(),
                            mHandler);
                }
                break;
        }
    }

    /**
     * 获取json数据
     * 
     * @param jsonString
     * @return
     */
    public static CodeBean getCodeData(String jsonString) throws Exception {
        // getString throws when "stringNo" or "code" is missing, which the caller's catch turns
        // into a null codeBean.
        JSONObject jsonObject = new JSONObject(jsonString);
        CodeBean codeData = new CodeBean();
        codeData.stringNo = jsonObject.getString("stringNo");
        codeData.code = jsonObject.getString("code");
        return codeData;
    }

    // 刷新UI
    private final BaseActivityHandler mHandler = new BaseActivityHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Every message, success, failure or timeout, ends the binding dialog before it is
            // handled.
            if (dialog != null) {
                dialog.dialogDismiss();
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MessageType.BIND_TERMINAL: // 绑定终端返回
                    // A reply cancels any queued timeout, so no timeout toast follows
                    // it.
                    mHandler.removeMessages(MessageType.TIME_OUT);
                    // Assumes the listener's event data is an IposBindTerminal.
                    IposBindTerminal bindResult = (IposBindTerminal) msg.obj;
                    int resultCode = bindResult.getmResultCode();
                    // 1 is the success code; any other value shows the result message sent back
                    // with the reply.
                    if (resultCode == 1) {
                        Terminal terminal = new Terminal();
                        terminal.setTerminalId(chuanHao.getText().toString().trim());
                        terminal.ChildrenNickname = babyName.getText().toString().trim();
                        terminal.TerminalSim = simNum.getText().toString().trim();
                        // Adding to the shared list makes a later submit of the same serial fail
                        // the duplicate check.
                        Configs.Terminals.add(terminal);
                        if (skipTag.equals("RegistActivity")) { // 注册成功后 跳过，进主页面
                            startActivity(new Intent(context, MainActivity.class));
                        } else {
                            CompleteInfoActivity.this.finish();
                        }
                    } else {
                        Toast.makeText(context, bindResult.getmResultMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MessageType.TIME_OUT: // 请求超时
                    // Drops a reply still queued, so a late result is not processed after the
                    // timeout toast.
                    mHandler.removeMessages(MessageType.BIND_TERMINAL);
                    Toast.makeText(context, getResources().getString(R.string.request_timeout), Toast.LENGTH_SHORT)
                            .show();
                    break;
            }

            // Whatever message arrived, any timeout left is cleared and the listener is detached.
            if (mHandler.hasMessages(MessageType.TIME_OUT)) {
                mHandler.removeMessages(MessageType.TIME_OUT);
            }
            mNetComm.removeBDSCEventListener(mListener);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a pending timeout so no toast fires after the screen is gone, and detaches the
        // listener so events stop reaching this handler.
        if (mHandler.hasMessages(MessageType.TIME_OUT)) {
            mHandler.removeMessages(MessageType.TIME_OUT);
        }
        mNetComm.removeBDSCEventListener(mListener);
    }

    /** 监听器 */
    private class BindMessageDataListener extends MessageDataListener {

        public BindMessageDataListener(byte messageType) {
            super(messageType);
        }

        @Override
        public void dataEvent(BDSCEvent event) {
            // Moves the event data onto mHandler, so the UI is updated from the handler.
            Message msg = new Message();
            // Tags every event as BIND_TERMINAL and posts it, so the handling and view updates run
            // on mHandler's thread.
            msg.what = MessageType.BIND_TERMINAL;
            msg.obj = event.getEventData();
            mHandler.sendMessage(msg);
        }

    }
}
