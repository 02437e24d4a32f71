/*
 * Builds the main tabbed screen. Each menu_item entry has the form text#drawable#class and becomes
 * a tab with that text and icon. Its content is a BaseFragment created by reflection from the
 * named class and given the shared mNetComm. Switching tabs swaps the matching fragment into
 * realtabcontent. A broadcast receiver, registered in initComponents and unregistered in
 * onDestroy, plays a beep and shows one of two dots for incoming messages and notifications;
 * SchoolFragment hides or shows the second dot through isShow. Back must be pressed twice to exit,
 * after which the process ends.
 */
package com.obvonix.aizaixian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvonix.aizaixian.bean.DoubleClickExitCallback;
import com.obvonix.aizaixian.bean.DummyTabContent;
import com.obvonix.aizaixian.bean.RedShowCallBack;
import com.obvonix.aizaixian.communicate.NetCommand;
import com.obvonix.aizaixian.ui.BaseFragment;
import com.obvonix.aizaixian.ui.SchoolFragment;
import com.obvonix.aizaixian.util.CommonUtils;
import com.obvonix.aizaixian.util.ComponentsManager;
import com.obvonix.aizaixian.util.ResourceUtils;
import com.obvonix.aizaixian.util.SoundPoolUtils;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener ,RedShowCallBack{
	private static final String TAG = MainActivity.class.getSimpleName();
	private TabHost mTabHost = null;
	/**
	 * Each item is split on "#" into index 0 for the label, 1 for the drawable name and 2 for the
	 * fragment class name.
	 */
	private String[] mDataArray = null;
	private LinearLayout mIndicator = null;
	/**
	 * One fragment per menu item, at the same index as the tab id; a slot stays null when
	 * instantiation fails.
	 */
	private BaseFragment[] mBaseFragments = null;
	private ImageView mIvDot = null;
	/**
	 * Set by the school-info and leave-state broadcasts and by isShow, while mIvDot tracks
	 * received messages and is hidden when tab 2 is opened.
	 */
	private ImageView mIvDot1; //提示未读消息
	private ReceiveMessageReceiver mReceiver = null;
	private IntentFilter mFilter = null;
	private SoundPoolUtils mSoundPool = null;
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
	 */
	@Override
	public void onTabChanged(String tabId) {
		// Tab ids are the loop indices written as strings, e.g. "2", so parsing gives the array
		// index directly.
		int index = Integer.parseInt(tabId);
		if (index==2) {
			mIvDot.setVisibility(View.GONE);
		}
		
		// A fragment is swapped in only when its slot exists and it is not already added.
		// executePendingTransactions applies the commit immediately rather than later.
		if (mBaseFragments!=null 
				&& mBaseFragments[index]!=null
				&& !mBaseFragments[index].isAdded()) {
			FragmentManager mgr = this.getSupportFragmentManager();
			mgr.beginTransaction().replace(R.id.realtabcontent, 
					mBaseFragments[index])
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
			mgr.executePendingTransactions();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obvonix.aizaixian.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		initComponents();
	}
	
	/* (non-Javadoc)
	 * @see com.obvonix.aizaixian.BaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mReceiver!=null) {
			// Pairs with the registerReceiver call in initComponents so the receiver does not
			// outlive the activity.
			unregisterReceiver(mReceiver);
		}
		
		if (mSoundPool!=null) {
			mSoundPool.release();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Exit is confirmed by a second press; the callback then pops all components, closes
			// the communication queue and ends the process.
			CommonUtils.exitByTwoClick(getApplicationContext(), getString(R.string.exit_msg), 
					true, new DoubleClickExitCallback() {				
				@Override
				public void execBeforeExit() {
					ComponentsManager.getComponentManager().popAllComponent();
					NetCommand.getInstance().closeCommunicateQueue(true);
					System.exit(0);
				}
			});
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	private void initComponents() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setOnTabChangedListener(this);
		// setup must run before any addTab call in initComponents.
		mTabHost.setup();
		
		// One sound is loaded and shared by all four broadcast actions.
		mSoundPool = new SoundPoolUtils(getApplicationContext(), R.raw.beep_2);
		
		mIvDot = (ImageView) findViewById(R.id.ivDot);
		
		/***
		 * 初始化 未读信息
		 */
		mIvDot1 = (ImageView) findViewById(R.id.ivDot1);
		
		mReceiver = new ReceiveMessageReceiver();
		mFilter = new IntentFilter();
		mFilter.addAction("com.obvonix.aizaixian.action.RECEIVE_MESSAGE");
		mFilter.addAction("com.obvonix.aizaixian.action.NOTIFY_SCHOOL_INFO"); 
		mFilter.addAction("com.obvonix.aizaixian.action.CHANGE_LEAVE_STATE");
		mFilter.addAction("com.obvonix.aizaixian.action.NOTIFY_POSITION_INFO");
		// These four actions are the only ones the receiver reacts to.
		registerReceiver(mReceiver, mFilter);
		
		mDataArray = getResources().getStringArray(R.array.menu_item);
		mBaseFragments = new BaseFragment[mDataArray.length];
		
		for (int i = 0; i < mDataArray.length; i++) {
			String menuItem = mDataArray[i];
	        // A fresh indicator is inflated for each tab because a view can have only one parent;
	        // the field ends up holding the last one.
	        mIndicator = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_menuitem, null);  
	        
	        TextView tabTextView = (TextView) mIndicator.findViewById(R.id.itemText);  
	        tabTextView.setText(menuItem.split("#")[0]);
	        
	        ImageView tabImageView = (ImageView) mIndicator.findViewById(R.id.itemImage);  
	        tabImageView.setBackgroundResource(ResourceUtils.getDrawableIdentifier(getApplicationContext(), menuItem.split("#")[1]));  
	        
	        // The class is resolved from the package in R.string.ui_package plus the third field
	        // of the item.
	        Class<BaseFragment> classObj = (Class<BaseFragment>) CommonUtils.buildClass(getString(R.string.ui_package), menuItem.split("#")[2]);
	        try {
	        	// newInstance needs an accessible no-argument constructor. Failures are only
	        	// logged and leave the slot null, so onTabChanged skips that tab.
	        	mBaseFragments[i] = classObj.newInstance();
	        	mBaseFragments[i].setmNetComm(mNetComm);
			} catch (InstantiationException e) {
				Log.e(TAG, e.getMessage());
			} catch (IllegalAccessException e) {
				Log.e(TAG, e.getMessage());
			}
	        // The tag String.valueOf(i) is what onTabChanged parses back into an index.
	        // DummyTabContent stands in because the visible content is supplied by the fragments.
	        mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(i))  
	                .setIndicator(mIndicator)  
	                .setContent(new DummyTabContent(getBaseContext())));  
		}
		
		// The first tab is selected only when its fragment was created.
		if (mBaseFragments!=null && mBaseFragments[0]!=null) {
			mTabHost.setCurrentTab(0);
		}
		
		((SchoolFragment)mBaseFragments[1]).setCallBack(this);
	}
	
	private class ReceiveMessageReceiver extends BroadcastReceiver {

		/*
		 * (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// RECEIVE_MESSAGE shows mIvDot and beeps. School-info and leave-state beep and show
			// mIvDot1. Position-info only beeps.
			if ("com.obvonix.aizaixian.action.RECEIVE_MESSAGE".equals(intent.getAction()))
				{
					if (mIvDot.getVisibility()!=View.VISIBLE) {
						mIvDot.setVisibility(View.VISIBLE);
					}
					
					if (mSoundPool!=null) {
						mSoundPool.play();
					}
				}
			else if("com.obvonix.aizaixian.action.NOTIFY_SCHOOL_INFO".equals(intent.getAction())){
				if (mSoundPool!=null) {
					mSoundPool.play();
				}
				mIvDot1.setVisibility(View.VISIBLE);
			}
			else if("com.obvonix.aizaixian.action.CHANGE_LEAVE_STATE".equals(intent.getAction())){
				if(mSoundPool!=null){
					mSoundPool.play();
				}
				mIvDot1.setVisibility(View.VISIBLE);
			}
			else if("com.obvonix.aizaixian.action.NOTIFY_POSITION_INFO".equals(intent.getAction()))
			{
				if(mSoundPool!=null){
					mSoundPool.play();
				}
			}
		}
		
	}

	@Override
	public void isShow(boolean showTag) {
		// true hides the second dot and false shows it.
		if(showTag){
			mIvDot1.setVisibility(View.GONE);
		}
		else
		{
			mIvDot1.setVisibility(View.VISIBLE);
		}
	}
}
