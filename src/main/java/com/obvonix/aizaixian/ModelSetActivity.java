/*
 * Lists the location-parameter models for one terminal and lets the user switch the terminal to
 * another model, or edit or delete a stored one. Each resume rebuilds the list from a fixed
 * default row plus the rows DbUtils holds for the terminal id, checking the row whose code equals
 * the terminal's current locate params. The adapter reports a checked row through getPosition,
 * which asks for confirmation, registers mListener and sends changeTerminalParams. The reply comes
 * back through the listener as a CHANGE_TERMINAL_PARAMS message to mHandler, which either stores
 * the new parameter in Configs.Terminals and finishes, or calls reset to restore the last
 * confirmed row.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.adapter.ModelSetListAdapter;
import com.obvonix.aizaixian.bean.CheckCallback;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.EnumParamsType;
import com.obvonix.aizaixian.bean.IposChangeTerminalParams;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.ModelSetBean;
import com.obvonix.aizaixian.bean.Parameter;
import com.obvonix.aizaixian.bean.ScreenSize;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.TimedParamDBEntity;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.DbUtils;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.ScreenSizeUtil;
import com.obvonix.aizaixian.util.StringUtils;
import com.obvonix.aizaixian.util.UserInfoUtil;
import com.obvonix.aizaixian.view.JewLeoPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements CheckCallback so that ModelSetListAdapter, given this through setCheckCallback, can
 * report a checked row to getPosition.
 */
public class ModelSetActivity extends BaseActivity implements View.OnClickListener, CheckCallback {

    private Context context;
    private LayoutInflater inflater;
    private View view;
    private RelativeLayout back, addBtn;
    private TextView back_Text, title, add_Text;
    private ScreenSize screenSize;
    private ListView listView;
    private ModelSetListAdapter adapter;
    private List<ModelSetBean> list;
    private PopupWindow pop;
    private UserInfo userInfo;
    private Terminal terminal;
    private Intent intent;

    /**
     * Terminal id used for database lookups, for the add and edit screens and for the outgoing
     * request; it keeps its initial value unless initView finds a terminal at curIndex.
     */
    private String chuanHaoStr = "";
    /**
     * Code of the model being sent to the terminal; it is set on confirm and copied into
     * Configs.Terminals only when the reply reports success.
     */
    private String curTimedPara = "00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00";

    private DialogShowUtil dialog;
    private JewLeoPopupWindow mPopupWindow = null;
    List<ModelSetBean> list1 = new ArrayList<ModelSetBean>();
    private int curIndex = -1; //当前终端在列表中的位置
    private ChangeModelMessageDataListener mListener;

    /**
     * curSelPos and preSelPos stay -1 until a row's code matches the terminal's params; they
     * differ only while a change awaits confirmation or a reply, and reset or a successful reply
     * makes them equal again.
     */
    private int curSelPos = -1;// 当前选择的模型
    private int preSelPos = -1; //上一次选择的模型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_set_activity);
        inflater = LayoutInflater.from(this);
        view = inflater.inflate(R.layout.model_set_activity, null);
        context = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up models that were added or edited in
        // ModelAddActivity.
        addDataToListView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so the handler does not toast or finish after the activity
        // is destroyed, and the listener is removed from mNetComm.
        mHandler.removeMessages(MessageType.TIME_OUT);
        mHandler.removeMessages(MessageType.CHANGE_TERMINAL_PARAMS);
        mNetComm.removeBDSCEventListener(mListener);
    }

    private void initView() {
        mPopupWindow = new JewLeoPopupWindow(context);
        userInfo = UserInfoUtil.getUserInfo(context);
        screenSize = ScreenSizeUtil.getScreenSize(context);
        back = (RelativeLayout) findViewById(R.id.head_left);
        back_Text = (TextView) findViewById(R.id.head_left_text_btn);
        back_Text.setBackgroundResource(R.drawable.back_btn_selector);

        title = (TextView) findViewById(R.id.head_title);
        title.setText(R.string.model_set);

        addBtn = (RelativeLayout) findViewById(R.id.head_right);
        add_Text = (TextView) findViewById(R.id.head_right_text_btn);
        add_Text.setBackgroundResource(R.drawable.add_btn_selector);

        back.setOnClickListener(this);
        back.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        list = new ArrayList<ModelSetBean>();
        // The adapter is bound to the list object created just above; addDataToListView later
        // refills that same object in place and notifies the adapter.
        bindDataToListView();
        // The listener is only created here; it is registered with mNetComm when a change is
        // confirmed.
        mListener = new ChangeModelMessageDataListener(MessageType.CHANGE_TERMINAL_PARAMS);

        intent = getIntent();
        // curIndex is taken only when the extra is present and non-negative; otherwise terminal
        // stays null and no row is checked.
        if (intent != null && intent.getIntExtra("curIndex", -1) > -1) {
            curIndex = intent.getIntExtra("curIndex", -1);
            //Terminals表中已有终端信息
            terminal = Configs.Terminals.get(curIndex);
            if (terminal != null)
                chuanHaoStr = terminal.getTerminalId();
        }
    }

    private void bindDataToListView() {
        adapter = new ModelSetListAdapter(context, list);
        adapter.setCheckCallback(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ModelSetBean entity = (ModelSetBean) parent.getItemAtPosition(position);
                // The default row opens no edit/delete popup, so it can be neither edited nor
                // deleted.
                if (!"00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00".equals(entity.modelCode))
                    popShow(entity);
            }
        });
    }

    private void addDataToListView() {
        // When the terminal's current params are not the default code and are not yet stored for
        // this terminal, they are saved as a user-defined model so the current setting shows up as
        // a list row.
        if (terminal != null && !"00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00".equals(terminal.getLocateParams())) {
            if (!DbUtils.isExists(context, chuanHaoStr, terminal.getLocateParams()))
                DbUtils.insertTimedParam(context, new TimedParamDBEntity(terminal.getTerminalId(), getString(R.string.user_defined_model), terminal.getLocateParams()));
        }

        List<Map<String, String>> timedParams = DbUtils.getTimedParams(getApplicationContext(), chuanHaoStr);

        // Clearing in place, instead of creating a new list, keeps the adapter's reference valid.
        if (!list.isEmpty())
            list.clear();

        ModelSetBean modelSetBean = new ModelSetBean();
        modelSetBean.id = "0";
        modelSetBean.uname = userInfo.userName;
        modelSetBean.terminalId = chuanHaoStr;
        modelSetBean.modelName = getString(R.string.default_model);
        modelSetBean.modelCode = "00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00";
        // The default row sits at position 0, so a match here sets both tracked positions to 0.
        modelSetBean.isselect = (terminal != null) && terminal.getLocateParams().equals(modelSetBean.modelCode);
        if (modelSetBean.isselect)
            curSelPos = preSelPos = 0;
        list.add(modelSetBean);

        // Stored rows follow the default row, so database row i lands at list position i + 1; for
        // example, the third stored row (i = 2) is at position 3.
        for (int i = 0; i < timedParams.size(); i++) {
            ModelSetBean modelSetBean1 = new ModelSetBean();
            modelSetBean1.id = timedParams.get(i).get("id");
            modelSetBean1.uname = timedParams.get(i).get("uname");
            modelSetBean1.terminalId = timedParams.get(i).get("terid");
            modelSetBean1.modelName = timedParams.get(i).get("name");
            modelSetBean1.modelCode = timedParams.get(i).get("code");
            modelSetBean1.times = StringUtils.getTimeEntity(modelSetBean1.modelCode);

            modelSetBean1.isselect = (terminal != null) && terminal.getLocateParams().equals(modelSetBean1.modelCode);
            // If several rows share the terminal's code, each is marked checked, and the positions
            // point to the last of them.
            if (modelSetBean1.isselect)
                preSelPos = curSelPos = i + 1;

            list.add(modelSetBean1);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                // Adding passes only the terminal id; editing from the popup also passes the row
                // and curIndex.
                Intent intent = new Intent(context, ModelAddActivity.class);
                intent.putExtra("terminalId", chuanHaoStr);
                startActivity(intent);
                break;

            default:
                break;

        }
    }

    /**
     * Shows a full-screen bottom menu for one row, with edit and delete actions; tapping the
     * background area dismisses it.
     */
    public void popShow(final ModelSetBean entity) {
        View v1 = LayoutInflater.from(context).inflate(R.layout.pop_view, null);
        final LinearLayout bgView = (LinearLayout) v1.findViewById(R.id.pop_view_bg);
        TextView popViewName = (TextView) v1.findViewById(R.id.pop_view_name);
        popViewName.setText(entity == null ? getString(R.string.default_model) : entity.modelName);
        TextView popViewEdit = (TextView) v1.findViewById(R.id.pop_view_edit);
        TextView popViewDelete = (TextView) v1.findViewById(R.id.pop_view_delete);
        // Sizing the popup to the whole screen lets its background view catch taps outside the
        // menu.
        pop = new PopupWindow(v1, screenSize.screenW, screenSize.screenH);
        ColorDrawable cd = new ColorDrawable(0xCCCCCC);
        pop.setBackgroundDrawable(cd);
        pop.update();
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); //设置PopupWindow的显示模式:
        pop.setTouchable(true); // 设置点击事件有效
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Of the three background drawables set, this last transparent one is the one that stays.
        pop.setBackgroundDrawable(context.getResources().getDrawable(
                android.R.color.transparent));
        pop.setOutsideTouchable(false);// 设置是否支持点击PopupWindow区域以外触摸
        pop.setFocusable(true);
        pop.showAtLocation(v1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });

        popViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent = new Intent(context, ModelAddActivity.class);
                intent.putExtra("data", entity);
                intent.putExtra("curIndex", curIndex);
                intent.putExtra("terminalId", chuanHaoStr);
                startActivity(intent);
            }
        });

        popViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // The checked row is the terminal's current or pending model, so deleting it is
                // refused with a toast.
                if (entity.isselect) {
                    Toast.makeText(context, getString(R.string.illegal_delete_model),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (entity != null) {
                        DbUtils.deleteTimedParam(context, Integer.parseInt(entity.id));
                        // rows below the deleted one move up, the checked one with them
                        int removed = list.indexOf(entity);
                        // Example: with four rows, curSelPos 3 and preSelPos 3, deleting the row
                        // at position 1 leaves both at 2, so they still point to the checked row.
                        if (removed < curSelPos) curSelPos--;
                        if (removed < preSelPos) preSelPos--;
                        list.remove(entity);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });


    }

    /**
     * Handles the reply and timeout messages on the UI thread; any message first closes the saving
     * dialog.
     */
    private final BaseActivityHandler mHandler = new BaseActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {

            if (dialog != null)
                dialog.dialogDismiss();

            super.handleMessage(msg);
            switch (msg.what) {
                case MessageType.CHANGE_TERMINAL_PARAMS:
                    mHandler.removeMessages(MessageType.TIME_OUT);
                    IposChangeTerminalParams params = (IposChangeTerminalParams) msg.obj;
                    int resultCode = params.getmResultCode();
                    Toast.makeText(context, params.getmResultMessage(), Toast.LENGTH_SHORT).show();
                    // A result code of 1 counts as success: the new locate parameter is written
                    // into the shared Configs.Terminals entry, the pending row becomes the
                    // confirmed one and the screen closes.
                    if (resultCode == 1) {
                        Configs.Terminals.get(curIndex).setParameter(
                                new Parameter((byte) EnumParamsType.LOCATE_PARAMS.getValue(), curTimedPara));
                        System.out.println(Configs.Terminals.toString());
                        preSelPos = curSelPos;
                        finish();
                    } else { //恢复
                        // Any other result code puts the check mark back on the last confirmed
                        // row.
                        reset();
                    }
                    break;
                // On timeout the screen closes without reset; the next opening rebuilds the list
                // from the terminal's stored params.
                case MessageType.TIME_OUT:
                    mHandler.removeMessages(MessageType.CHANGE_TERMINAL_PARAMS);
                    Toast.makeText(context,
                            getResources().getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }

            if (mHandler.hasMessages(MessageType.TIME_OUT)) {
                mHandler.removeMessages(MessageType.TIME_OUT);
            }
            // The listener is removed after every message, so it is active only between one
            // request and its answer.
            mNetComm.removeBDSCEventListener(mListener);
        }
    };

    /**
     * Receives terminal-parameter events from mNetComm and forwards their data to mHandler as a
     * CHANGE_TERMINAL_PARAMS message, so the result is handled in handleMessage.
     */
    private class ChangeModelMessageDataListener extends MessageDataListener {

        public ChangeModelMessageDataListener(byte messageType) {
            super(messageType);
        }

        @Override
        public void dataEvent(BDSCEvent event) {
            Message msg = new Message();
            msg.what = MessageType.CHANGE_TERMINAL_PARAMS;
            msg.obj = event.getEventData();
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void getPosition(int position) {
        if (-1 == curSelPos) return;
        if (curSelPos != position) {
            curSelPos = position;
            // The previously confirmed row is unchecked at once, so only one row shows as checked
            // while the choice is pending.
            list.get(preSelPos).isselect = false;
            list.get(curSelPos).isselect = true;
            adapter.notifyDataSetChanged();

            mPopupWindow.setContent(R.string.popwindow_content_model);
            mPopupWindow.setOnCancelClickListener(new JewLeoPopupWindow.OnCancelClickListener() {
                @Override
                public void onCancelClick(View v) {
                    reset();
                }
            });
            mPopupWindow.setOnConfirmClickListener(new JewLeoPopupWindow.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(View v) {
                    // The code is read at confirm time from the row at curSelPos.
                    curTimedPara = list.get(curSelPos).modelCode;
                    dialog = new DialogShowUtil(context, getResources().getString(R.string.saving));
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog discards any pending reply or timeout message
                            // and restores the last confirmed model.
                            mHandler.removeMessages(MessageType.TIME_OUT);
                            mHandler.removeMessages(MessageType.CHANGE_TERMINAL_PARAMS);
                            mNetComm.removeBDSCEventListener(mListener);
                            reset();
                        }
                    });
                    dialog.dialogShow();

                    ArrayList<Parameter> params = new ArrayList<Parameter>();
                    params.add(new Parameter((byte) EnumParamsType.LOCATE_PARAMS.getValue(), curTimedPara));
                    // The listener is registered before the request goes out, so the reply can
                    // reach mHandler.
                    mNetComm.addBDSCEventListener(mListener);
                    mNetComm.changeTerminalParams(userInfo.userName, userInfo.passWord, chuanHaoStr,
                            params, mHandler);
                }
            });
            mPopupWindow.showAtCenter(view);
        }
    }

    /**
     * 恢复上一次选择的模式
     */
    private void reset() {
        // Moves the check mark back to the confirmed row; for example, with preSelPos 1 and
        // curSelPos 3, row 3 is unchecked, row 1 is checked and curSelPos becomes 1.
        list.get(curSelPos).isselect = false;
        list.get(preSelPos).isselect = true;
        curSelPos = preSelPos;
        adapter.notifyDataSetChanged();
    }
}
