/*
 * Checks a server for a newer app version, asks the user whether to update, then downloads the APK
 * to external storage while an ongoing notification shows progress. getServerVerCode must run
 * first: it stores the parsed UpdateData that the "更新" button in findNewVerCode reads as the
 * download address. down posts the notification and starts downFile's background thread. That
 * thread reports progress through down_handler, which rewrites the same notification. The thread
 * and handler share count, temp and lenght. On the last report the handler turns the notification
 * into a tap-to-install entry.
 */
package com.obvonix.aizaixian.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.RequestAdress;
import com.obvonix.aizaixian.bean.UpdateData;
import com.obvonix.aizaixian.util.JsonUtils;
import com.obvonix.aizaixian.util.SyncHttp;
import com.obvonix.aizaixian.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Updata {
	
	private static final String TAG = "Updata";	

	private Handler handler = new Handler();
	
	/**
	 * Filled from updateData.version parsed as a float, so "2.1" becomes 2.1f. It is set to -1
	 * whenever the check fails.
	 */
	public float newVerCode = 0; // 新版本号
	public String newVerName = ""; // 新版本名称
	
	private static final int NOTIFY_ID = 0;
	int count = 0;
	/**
	 * Next progress percentage that triggers a report. It starts at 5 and rises by 5 after each
	 * report, so messages go out roughly every 5%.
	 */
	int temp = 5; // 间隔5%的打印一次
	/**
	 * Reads text lines from a fixed address and stores only the first line in
	 * RequestAdress.UPDATA_SERVER. An empty list leaves that value unchanged.
	 */
	public void readUpdata() throws Exception {
		   String updata_file = "http://files.example/app/http.txt";//http地址
		   List<String> readTextCotant = new ArrayList<String>();
		   readTextCotant = Utils.readTextCotant(updata_file);
		   if(readTextCotant.size()>0){
			   RequestAdress.UPDATA_SERVER=readTextCotant.get(0);;
		   } // 提供信息更新
	}
	
	/**
	 * Fetches the version JSON from the base taken from the "aizaixian.http" system property, or
	 * the built-in default, joined with uostr. It then parses the JSON into updateData. Any
	 * exception, including a non-numeric version, returns false and sets newVerCode to -1 and
	 * newVerName to "".
	 */
	public boolean getServerVerCode() throws Exception {
		try {
			String uostr = "/AppVersionInfo/AppVersion.json";
			String verXml =SyncHttp.httpGet(System.getProperty("aizaixian.http", "http://www.server.example/app"), uostr);	
			System.out.println("版本号为1111"+verXml);
			updateData = JsonUtils.getUpdateData(verXml);
			System.out.println("版本号为"+updateData.version);
			newVerCode = Float.parseFloat(updateData.version);
		} catch (Exception e) {
			newVerCode = -1;
			newVerName = "";
			Log.e(TAG, e.getMessage());
			return false;
		}
		return true;
	}
	
	public void notFindNewVerCode(Context context){
		 Dialog dialog = new  
	       AlertDialog.Builder(context).setTitle("软件更新") 
	                     .setMessage("已经是最新版，无需更新！")// 设置内容  
	                     .setPositiveButton("确定"
	                    		 
	                    		 // 设置确定按钮  
	                     ,new DialogInterface.OnClickListener() { 
	                         public void onClick(DialogInterface dialog, int which) {  
	                             // 关闭dialog  
	                         dialog.dismiss(); 
	                          
	                     }}).create(); // 创建  
	        // 显示对话框  
	        dialog.show(); 
	}
	
	/**
	 * The update button passes updateData.description to down as the download address, so a
	 * successful getServerVerCode must come before this dialog.
	 */
	public void findNewVerCode(Context context) {
        String new_ver="发现新版本,是否更新？";
             StringBuffer sb=new StringBuffer();
             sb.append(new_ver); 
             Dialog dialog = new AlertDialog.Builder(context) 
            .setTitle("软件更新") 
            .setMessage(sb.toString())
            .setPositiveButton("更新",new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                	 down(context, updateData.description);
                     dialog.dismiss(); //将Dialog对象dismiss掉
                 }
             })
           .setNeutralButton("暂不更新", new DialogInterface.OnClickListener() { 
              public void onClick(DialogInterface dialog, int whichButton) { 
                  //点击“暂不更新”后只关闭对话框
                    dialog.dismiss(); 
             } 
             }).create();//创建 
           //显示对话框 
             dialog.show(); 
    }
	
	@SuppressWarnings("deprecation")
	private void down(Context context,String UpdataPath) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.down, "开始下载", System.currentTimeMillis());
		// 下载过程中常驻通知栏
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.fileName, "aizaixian.apk");
		// 指定个性化视图
		notification.contentView = contentView;

		// Tapping the notification opens the same external-storage file that downFile writes, with
		// the package-archive MIME type, so the system installer handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "aizaixian.apk")), "application/vnd.android.package-archive");
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.contentIntent = pendingIntent;
		// 将下载任务添加到任务栏中
		notificationManager.notify(NOTIFY_ID, notification);
        downFile(UpdataPath,context);
	}

	long lenght;
	private NotificationManager notificationManager;
	private Notification notification;
	// 从服务器中下载APK
	public void downFile(final String url,final Context context) {
		// Runs the blocking HTTP request and file write off the calling thread; progress reaches
		// the UI only through down_handler.
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				System.out.println("下载的地址为====11"+url);
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					  // The server-reported size, read by down_handler to decide between progress
					  // and completion. HttpEntity reports a negative value when the size is
					  // unknown.
					  lenght = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(Environment
								.getExternalStorageDirectory(), "aizaixian.apk");
						// 创建文件输出流
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						// 写入到文件中去
						int ch = -1;
						// 读取字节
						while ((ch = is.read(buf)) != -1) {

							fileOutputStream.write(buf, 0, ch);
							// 更新通知栏上的下载进度
							count += ch;
							if (lenght == 0) {
								// 处理因服务器中文件大小为0而引起的异常
								return;
							} else {
								int temp_2=0;
								// Skips the division when the file is under 100 bytes, leaving
								// temp_2 at 0. Example: lenght 200000 and count 12000 give 12000 /
								// 2000 = 6 percent.
								if(lenght / 100 != 0){
									
										temp_2 = (int) (count / (lenght / 100));
								
								}
								// With temp at 5, a value of 6 sends one message and moves temp to
								// 10. A jump past several thresholds still advances temp by only
								// 5, so the following chunks also report until temp catches up.
								if (temp_2 >= temp) {
									temp += 5;
									Message msg = Message.obtain();
									// The handler needs a Context to build the install
									// PendingIntent in its completion branch.
									msg.obj = context;
									msg.arg1 = temp_2;
									down_handler.sendMessage(msg);
								}
							}
						}
					}
					// 一定要刷新和关闭流
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs Updata, so the
	 * notification updates run there. Once count reaches lenght, the message switches to the
	 * finished state instead of showing progress.
	 */
	private Handler down_handler = new Handler() {
		public void handleMessage(Message msg) {
			// 更新通知栏进度
			if(count<lenght){
			RemoteViews contentView = notification.contentView;
			contentView.setTextViewText(R.id.rate, msg.arg1 + "%");
			contentView.setProgressBar(R.id.progress, 100, msg.arg1, false);
			}else{
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// 去掉本Notification中对远程View的引用
				notification.contentView = null;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "aizaixian.apk")), "application/vnd.android.package-archive");
				PendingIntent contentIntent = PendingIntent.getActivity((Context) msg.obj, 0, intent,0);
				notification.setLatestEventInfo((Context) msg.obj, "下载完成","文件已下载完毕", contentIntent);
			}
			// Reusing NOTIFY_ID replaces the notification posted in down rather than adding a new
			// one.
			notificationManager.notify(NOTIFY_ID, notification);
		}
	};
	
	public void downFinish(final Context context) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * Hands the APK downloaded by downFile to the system installer through an ACTION_VIEW file
	 * URI.
	 */
	public void install(final Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file= new File(Environment.getExternalStorageDirectory(), "aizaixian.apk");
		Uri data = Uri.fromFile(file);
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	/**
	 * Null until getServerVerCode succeeds; findNewVerCode's update button reads it.
	 */
	private UpdateData updateData=null;
}
