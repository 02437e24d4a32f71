/*
 * Lets the user edit a terminal's child nickname and SIM number, and pick a head photo for it. The
 * terminal comes from the "curIndex" extra as an index into Configs.Terminals. Saving validates
 * the fields, shows a progress dialog, registers mListener and sends a change request through
 * mNetComm; dataEvent posts the reply to mHandler, which dismisses the dialog and shows the server
 * message. On result code 1 it updates the cached terminal, broadcasts the nickname and finishes.
 * The photo flow goes camera or gallery, then a 150x150 crop, then setPicToView, which writes the
 * file that initComponents later loads.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.EnumParamsType;
import com.obvonix.aizaixian.bean.IposChangeTerminalParams;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.Parameter;
import com.obvonix.aizaixian.bean.TerPhotoBean;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.CheckFormatUtil;
import com.obvonix.aizaixian.util.DbUtils;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.SdCardUtil;
import com.obvonix.aizaixian.util.UserInfoUtil;
import com.obvonix.aizaixian.util.Utils;
import com.obvonix.aizaixian.view.ScoreDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改基本信息
 */
public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private EditText et_babyName, et_babySIM;
	private TextView title, back_Text, chuanHao;
	private RelativeLayout back;
	private String babyName, simNum;
	/**
	 * Created once in initComponents, added before each save request and removed after every
	 * handled message and in onDestroy.
	 */
	private ChangeTerminalParamsMessageDataListener mListener;
	private DialogShowUtil dialog;
	private UserInfo userInfo;
	private Button saveModify, changeBtn;
	private Intent intent;
	private Terminal terminal;
	private ImageView headImg;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int CAMERA = 101;
	private static final int CAMERA1 = 104;
	private static final int GALLEY = 102;
	/**
	 * Index into Configs.Terminals, read again by mHandler to update the cached entry after a
	 * successful save.
	 */
	private int curIndex;

	// 手机SD卡上存放图片路径
	private String imgpath = "";
	private static final int PHOTO_REQUEST_CUT = 103;// 裁剪
	private TextView tvchuanhao, tv_babySIM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_info);
		this.context = this;
		initComponents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drop a pending timeout or reply so neither shows a toast or calls finish after
		// the activity is gone.
		mHandler.removeMessages(MessageType.TIME_OUT);
		mHandler.removeMessages(MessageType.CHANGE_TERMINAL_PARAMS);
		mNetComm.removeBDSCEventListener(mListener);
	}

	/**
	 * 初始化
	 */
	public void initComponents() {
		// Supplies the user name and password sent with the change request, and the user name
		// stored with a saved photo.
		userInfo = UserInfoUtil.getUserInfo(context);
		back = (RelativeLayout) findViewById(R.id.head_left);
		back_Text = (TextView) findViewById(R.id.head_left_text_btn);
		back_Text.setBackgroundResource(R.drawable.back_btn_selector);
		title = (TextView) findViewById(R.id.head_title);
		title.setText(R.string.change_info);
		back.setOnClickListener(this);

		headImg = (ImageView) findViewById(R.id.user_img);
		changeBtn = (Button) findViewById(R.id.change_head_btn);
		changeBtn.setOnClickListener(this);
		tvchuanhao = (TextView) findViewById(R.id.tvchuanhao);
		// The label string has one format placeholder, filled with HTML non-breaking spaces;
		// Html.fromHtml turns the entities into spacing, where plain text would show them
		// literally.
		tvchuanhao.setText(Html.fromHtml(String.format(getString(R.string.IMEI),
				"&nbsp;&nbsp;&nbsp;&nbsp;")));

		chuanHao = (TextView) findViewById(R.id.chuanhao);
		et_babyName = (EditText) findViewById(R.id.et_babyName);
		tv_babySIM = (TextView) findViewById(R.id.tv_babySIM);
		tv_babySIM.setText(Html.fromHtml(String.format(getString(R.string.simNo),
				"&nbsp;")));
		et_babySIM = (EditText) findViewById(R.id.et_babySIM);

		saveModify = (Button) findViewById(R.id.bt_finish);
		saveModify.setText(getResources().getString(R.string.save));
		saveModify.setOnClickListener(this);

		mListener = new ChangeTerminalParamsMessageDataListener(MessageType.CHANGE_TERMINAL_PARAMS);

		intent = getIntent();
		// A missing extra reads as -1 and skips this block, leaving terminal null; the photo is
		// then neither loaded nor saved.
		if (null != intent && intent.getIntExtra("curIndex", -1) > -1) {
			curIndex = intent.getIntExtra("curIndex", -1);
			terminal = Configs.Terminals.get(curIndex);
			if (terminal != null) {
				chuanHao.setText(terminal.getTerminalId());
				et_babyName.setText(terminal.getChildrenNickname());
				et_babySIM.setText(terminal.getTerminalSim());
			}
		}
		if (terminal != null) {
			// The photo is shown only when the terminal's id appears in the stored photo rows and
			// the file exists; the path is the same one setPicToView writes.
			List<TerPhotoBean> list = DbUtils.getTerPhoto(context);
			List<String> listStr = new ArrayList<String>();
			if (null != list && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					listStr.add(list.get(i).terId);
				}
			}

			if (listStr.contains(terminal.getTerminalId())) {
				String path = Configs.FILE_PATH + terminal.getTerminalId()
						+ ".jpg";
				File mfile = new File(path);
				if (mfile.exists()) {
					Bitmap bm = BitmapFactory.decodeFile(path);
					headImg.setImageBitmap(bm);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.bt_finish:
			// The terminal id sent with the request is read back from the label, not from the
			// terminal field.
			String chuanHaoStr = chuanHao.getText().toString().trim();
			babyName = et_babyName.getText().toString().trim();
			simNum = et_babySIM.getText().toString().trim();
			if (TextUtils.isEmpty(babyName)) {
				Toast.makeText(context,
						getResources().getString(R.string.baby_name_null), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(simNum)) {
				Toast.makeText(context,
						getResources().getString(R.string.sim_num_null), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			// 手机号码验证
			if(!CheckFormatUtil.checkPhone(simNum)){
				Toast.makeText(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Length is counted in UTF-16 units, so a 17-character name is rejected and a
			// 16-character name passes.
			if (babyName.length() > 16) {
				Toast.makeText(context,
						getResources().getString(R.string.baby_name),
						Toast.LENGTH_SHORT).show();
				return;
			}
			dialog = new DialogShowUtil(context, getResources().getString(R.string.saving));
			// Cancelling removes queued messages, but mListener stays registered, so a reply that
			// arrives afterwards is still posted and handled.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					mHandler.removeMessages(MessageType.TIME_OUT);
					mHandler.removeMessages(MessageType.CHANGE_TERMINAL_PARAMS);
				}
			});
			dialog.dialogShow();
			// Each Parameter pairs a byte type code with its new value; only the nickname and SIM
			// are sent.
			ArrayList<Parameter> params = new ArrayList<Parameter>();
			params.add(new Parameter(
					(byte) EnumParamsType.CHILDREN_NICKNAME.getValue(),
					babyName));
			params.add(new Parameter((byte) EnumParamsType.TERMINAL_SIM
					.getValue(), simNum));
			// The listener is added before the request is sent, so a fast reply is not missed.
			mNetComm.addBDSCEventListener(mListener);
			mNetComm.changeTerminalParams(userInfo.userName,
					userInfo.passWord, chuanHaoStr, params, mHandler);
			break;
		case R.id.change_head_btn:
			showDialog();
			break;
		}
	}

	/**
	 * 事件处理结果的处理
	 */
	private final BaseActivityHandler mHandler = new BaseActivityHandler(this) {
		// Any message dismisses the progress dialog. A timeout and a reply each cancel
		// the other, so only one outcome is handled per request.
		@Override
		public void handleMessage(Message msg) {
			// Every message, timeout or reply, dismisses the progress dialog first.
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageType.TIME_OUT:// 超时
				mHandler.removeMessages(MessageType.CHANGE_TERMINAL_PARAMS);
				Toast.makeText(context,
						getResources().getString(R.string.request_timeout),
						Toast.LENGTH_SHORT).show();
				break;
			case MessageType.CHANGE_TERMINAL_PARAMS:// 修改终端参数
				mHandler.removeMessages(MessageType.TIME_OUT);
				IposChangeTerminalParams params = (IposChangeTerminalParams) msg.obj;
				int resultCode = params.getmResultCode();
				Toast.makeText(context, params.getmResultMessage(),
						Toast.LENGTH_SHORT).show();
				// Only code 1 updates the cache and closes the screen; any other code just shows
				// the server message and leaves the form open for another try.
				if (1 == resultCode) {
					// Updates the shared cached terminal in place, using the values captured when
					// save was clicked, so other screens reading Configs.Terminals see them
					// without reloading.
					Configs.Terminals.get(curIndex).ChildrenNickname = babyName;
					Configs.Terminals.get(curIndex).TerminalSim = simNum;
					System.out.println(Configs.Terminals.toString());
					// Only the nickname is broadcast; the SIM change reaches other screens only
					// through the cache.
					Intent intent = new Intent(
							"com.obvonix.aizaixian.action.UPDATE_NICK");
					intent.putExtra("nickname", babyName);
					sendBroadcast(intent);
					finish();
				}
				break;
			}
			// Clears any timeout still queued, whichever message arrived.
			if (mHandler.hasMessages(MessageType.TIME_OUT)) {
				mHandler.removeMessages(MessageType.TIME_OUT);
			}
			// Removing the listener after each outcome means every save has to add it again, as
			// onClick does.
			mNetComm.removeBDSCEventListener(mListener);
		}

	};

	/**
	 * 修改终端参数侦听回调
	 */
	private class ChangeTerminalParamsMessageDataListener extends
			MessageDataListener {
		public ChangeTerminalParamsMessageDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			// Moves the event onto mHandler, so replies are handled in the same place as timeouts;
			// msg.obj is cast to IposChangeTerminalParams there.
			Message msg = new Message();
			msg.what = MessageType.CHANGE_TERMINAL_PARAMS;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}
	}

	private void showDialog() {
		final ScoreDialog dialog = new ScoreDialog(this,
				R.layout.select_camera_dialog1, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();
		// Without an SD card the dialog is still shown, but its buttons get no listeners.
		if (!SdCardUtil.ExistSDCard()) {
			Toast.makeText(context, getResources().getString(R.string.null_sdcrad),
					Toast.LENGTH_SHORT).show();
		} else {
			dialog.findViewById(R.id.camera).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// 指定调用相机拍照后照片的储存路径
							Intent camera = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The output URI is kept in the static Configs.cameraUri because
							// onActivityResult needs it to find the photo the camera wrote.
							Configs.cameraUri = Utils.createImagePathUri(context);
							System.out.println("相机的11URI" + Configs.cameraUri);
							camera.putExtra(MediaStore.EXTRA_OUTPUT,
									Configs.cameraUri);
							startActivityForResult(camera, CAMERA);
						}
					});

			dialog.findViewById(R.id.album).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// ACTION_PICK on the external images table with an image type lets the
							// user choose an existing picture.
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, GALLEY);
						}
					});

			dialog.findViewById(R.id.back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setWindowAnimations(R.style.dialog_more_style);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAMERA:
			// RESULT_OK with a null data intent is taken to mean the photo was written to
			// Configs.cameraUri, which is then cropped.
			if (resultCode == RESULT_OK && data == null) {
				startPhotoZoom(Configs.cameraUri, 150);
				System.out.println("相机的URI" + Configs.cameraUri);
			}
			break;
		case GALLEY:
			// Only data is checked here; a cancelled pick gives null data, so nothing is cropped.
			if (data != null) {
				startPhotoZoom(data.getData(), 150);
				System.out.println("相册的URI" + data.getData());

			}
			break;
		case PHOTO_REQUEST_CUT:
			// Called whatever the result code; setPicToView returns quietly when the intent or its
			// extras are null.
			setPicToView(data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 * @param size
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Asks for a square crop scaled to size by size pixels and returned as a bitmap in the
		// "data" extra, which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = null;
		if (picdata != null) {
			bundle = picdata.getExtras();
		}
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if (photo != null) {
				File paths = new File(Configs.FILE_PATH);
				// The terminal id names the file, so an empty id or no terminal shows the no_ter
				// message instead.
				if (terminal != null && !terminal.getTerminalId().equals("")) {
					imgpath = Configs.FILE_PATH + terminal.getTerminalId()
							+ ".jpg";
					Log.d("SendFileTask路径", imgpath);
					File file = new File(imgpath);
					// The directory is created first, because createNewFile fails when the parent
					// is missing.
					if (!paths.exists()) {
						paths.mkdirs();
					}
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
					FileOutputStream fOut = null;
					try {
						// If the stream can't open, the SD card message is shown and nothing is
						// stored or displayed.
						fOut = new FileOutputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(context, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
						return;
					}
					// PNG is lossless, so the quality argument has no effect;
					// BitmapFactory.decodeFile reads the file by its content whatever its name.
					photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					try {
						fOut.flush();
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					headImg.setImageBitmap(photo);

					// Records the terminal in the photo table so initComponents will load this
					// file next time the screen opens.
					TerPhotoBean bean = new TerPhotoBean();
					bean.userName = userInfo.userName;
					bean.terId = terminal.getTerminalId();
					DbUtils.insertPhoto(context, bean);
				} else {
					Toast.makeText(context, getResources().getString(R.string.no_ter), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
