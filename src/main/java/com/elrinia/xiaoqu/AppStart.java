/*
 * Decides at launch between a paged welcome tour and a fading splash screen, then sends the user
 * to the home screen, the setup wizard or an exit prompt. The welcome path runs when the welcome
 * flag in config() is unset or the installed versionCode is newer than the stored one. Its last
 * page starts InitTask2, whose APP_START_INIT_DATABASE message reaches handleMessage through the
 * DefaultMessageHandler. The splash path runs a 3-second fade and a server version check side by
 * side, and the isAnimationEnd and isVersionCheckEnd flags let whichever finishes second call
 * gotoMainPage. A newer server version is handed to UpdateManager, and onApkUpdateCanceled resumes
 * routing.
 */
package com.elrinia.xiaoqu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elrinia.xiaoqu.cache.AppCache;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.MsgConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.listener.OnApkUpdateCanceled;
import com.elrinia.xiaoqu.task.InitTask2;
import com.elrinia.xiaoqu.task.ResponseTask;
import com.elrinia.xiaoqu.task.Updator;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;

import java.util.ArrayList;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.handler.MessageHandler;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiBase;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiVersion;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class AppStart extends BaseActivity implements MessageHandler,OnApkUpdateCanceled{
	private static final String TAG = AppStart.class.getSimpleName();
	/**
	 * Values passed as which to gotoMainPage; only FROM_WELCOME (0) makes it save the welcome
	 * flags.
	 */
	private static final int FROM_WELCOME = 0;
	private static final int FROM_SPLASH = 1;
	
	ViewGroup group;
	ImageView imageView;
	ImageView[] imageViews;
	ArrayList<View> list;
	ViewGroup main;
	ViewPager viewPager;
	
	private int mWhich = FROM_SPLASH;
	private Button mStartButton = null;
	/**
	 * Installed package versionCode, read in onCreate; it stays 0 if the package lookup fails,
	 * which turns off the upgrade-triggered welcome, and gotoMainPage stores it as version_code.
	 */
	private int versionCode = 0;
	private Handler mHandler = null;
	private ProgressBar mProgress = null;
	LoadingDialog mLoading = null;
	/**
	 * Completion flags for the two parallel splash steps; each side sets its own flag and goes on
	 * only if the other is already set, so gotoMainPage runs after both have finished.
	 */
	boolean isAnimationEnd = false;
	boolean isVersionCheckEnd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    mLoading = new LoadingDialog(this);
	    // Messages posted to mHandler are delivered back to this activity's handleMessage.
	    mHandler = new DefaultMessageHandler<AppStart>(this);
	    PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionCode = 0;
		}
	    //note:初始化配置，缺少关键信息的页面会转入配置页面
	    AppCache.getConfiguration(this);
	    // Example: a stored version_code of 5 with an installed versionCode of 6 shows the welcome
	    // again; with versionCode 0 only a missing welcome_visited flag can trigger it.
	    if((!config().getBoolean("welcome_visited", false)) || (versionCode > 0 && config().getInt("version_code", 0) < versionCode)){
	    	welcome();
	    }else{
	    	splash();
	    }
	}
	
	private void tips(){
		//note:调试模式提示
		if (!"server.example".equalsIgnoreCase(
				"server.example")) {
			Toast.makeText(this,
					String.format("调试模式：SERVER=%s","server.example"), 0)
					.show();
		}
	}
	
    public void splash() {
        //调用activity_app_start布局
    	View view = View.inflate(this, R.layout.activity_app_start, null);
        setContentView(view);
        tips();
        
        //渐变展示启动屏
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(3000);
        view.startAnimation(aa);
        
        mWhich = FROM_SPLASH;
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
            	isAnimationEnd = true;
            	if(isVersionCheckEnd) gotoMainPage(mWhich);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationStart(Animation animation) {}
        });
        // Called right after the animation starts, so the network request overlaps the fade.
        gotoHomePage(mWhich);
    }
    
	/**
	 * Without a network it routes at once, without waiting for the fade; otherwise it sends the
	 * local version code to VERSION_CHECK and decides in the Updator callback.
	 */
	protected void gotoHomePage(final int which) {
		if (!NetWorkHelper.isNetworkConnected(this)){
			// note:网络未连接，直接进入主页
			gotoMainPage(which);
		}else{
			PackageManager pm = getPackageManager();
			int vCode = 0;
			try {
				//note:获得本地apk版本号
				PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
				if (info != null)
					vCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			final int versionCode = vCode;
			// note:判断是否有新版本发布
			Updator updator = new Updator() {
				@Override
				public void process(Response resp) {
					ApiVersion version = null;
					// A missing response or a body shorter than 3 bytes counts as no answer and
					// routes straight away, skipping the wait for the animation.
					if(resp == null || resp.getBody() == null || resp.getBody().length < 3)
						gotoMainPage(which);
					else{
						try{
							// A parse failure leaves version null, which falls through to the
							// no-update branch.
							version = ApiBase.parse(resp.getBody(), ApiVersion.class);
						}catch (Throwable e) {
							e.printStackTrace();
						}
						//note:检测是否有新版本
						if(version != null && version.getVersionCode() > versionCode){
							//note:有新版本则弹出升级窗口
							UpdateManager manager = new UpdateManager(AppStart.this);
							manager.checkUpdate(version);
						}else{
							isVersionCheckEnd = true;
							if(isAnimationEnd) gotoMainPage(which);
						}
					}
				}
			};
			Request req = Request.me(ApiConfig.VERSION_CHECK);
			req.addParameter("version_code", String.valueOf(versionCode));
			req.addParameter("type", "0");
			req.addParameter("platform", "android");
			ResponseTask task = new ResponseTask(AppStart.this, updator);
			task.execute(new Request[] { req });
		}
	}
	
	/**
	 * Picks HomeActivity when a stored community has a positive id, otherwise WizardActivity, and
	 * then finishes this activity; with which 0 it first commits the welcome flags and the current
	 * versionCode, so the tour is not shown again for this version.
	 */
	protected void gotoMainPage(int which){
		Intent intent = new Intent();
		ApiCommunity member = EditorConfig.getCurrentCommunity(this);
		if (which == 0){
			// note:第一次进入程序会设置这一属性
			SharedPreferences.Editor editor = config().edit();
			editor.putBoolean("welcome_visited", true);
			editor.putBoolean("show_tips", true);//note:开机界面最下端的说明栏是否显示
			editor.putInt("version_code", versionCode);
			editor.commit();
			if (LogHelper.isLogEnabled()) LogHelper.d(TAG,"welcome");
		}
		if (member != null && member.getId() != null && member.getId() > 0){
			intent.setClass(AppStart.this, HomeActivity.class);
		}else{
			// A first run with no stored community needs the network; the alert's OK button
			// finishes the activity, and the early return keeps this screen open until then.
			if (!NetWorkHelper.isNetworkConnected(this)) {
				ConfirmDialog.alert(
					this, 
					"提示", 
					"小区通初次初始化需要连接到网络。请联网后再运行小区通！\n点击确定按钮将退出小区通。",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}}
					);
				return;
			}else{
				// note:启动向导Activity
				intent.setClass(AppStart.this, WizardActivity.class);
			}
		}
		startActivity(intent);
		finish();
	}
    @Override
	protected void onDestroy() {
    	super.onDestroy();
        // Dismissed and cleared here so the dialog does not outlive the activity window.
        if(mLoading != null){
        	mLoading.dismiss();
        	mLoading = null;
        }
	}


	/**
	 * Builds three pages, the last one holding the start button, plus one indicator dot per page,
	 * with the first dot drawn as selected.
	 */
	public void welcome() {
		LayoutInflater inflater = getLayoutInflater();

		list = new ArrayList<View>();
		list.add(inflater.inflate(R.layout.welcome_item1, null));
		list.add(inflater.inflate(R.layout.welcome_item2, null));
		
		View view = inflater.inflate(R.layout.welcome_item3, null);
		mStartButton = (Button) view.findViewById(R.id.button_start);
        if (mStartButton != null) {
            mProgress = (ProgressBar) view.findViewById(R.id.progress_app_start);
            mStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button after starting InitTask2 stops repeated taps from
                    // launching more tasks.
                    init_data();
                    v.setEnabled(false);
                }
            });
        }
		list.add(view);

		// One indicator dot per page; MyListener indexes this array by page position, so its size
		// must match list.
		imageViews = new ImageView[list.size()];
		
		ViewGroup main = (ViewGroup) inflater.inflate(R.layout.activity_welcome, null);
		ViewGroup group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.viewPager);
		/**
		 * 循环加入点点
		 */
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(11, 11);//新建线性布局的属性，宽，高
		layoutParams.setMargins(3, 3, 3, 3);//左，上右下边框大小
		for (int i = 0; i < list.size(); i++) {
			imageView = new ImageView(this);//新建imageView
			imageView.setClickable(false);//不可点击
			imageView.setLayoutParams(layoutParams);//传入布局属性
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//属性
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.dot);//点图片
			} else {
				imageViews[i].setImageResource(R.drawable.dot_bg);//点图片
			}
			group.addView(imageView);//加入组件
		}
		
		setContentView(main);
		viewPager.setAdapter(new MyAdapter());//设置适配器
		viewPager.setOnPageChangeListener(new MyListener());//事件监听
		tips();
	}
	
	private void init_data(){
		if(mProgress != null) mProgress.setVisibility(View.VISIBLE);
		InitTask2 initTask = new InitTask2(this,mHandler,MsgConfig.APP_START_INIT_DATABASE);
		initTask.execute();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Sent by InitTask2 from init_data; it marks the welcome path so gotoMainPage persists
		// welcome_visited.
		case MsgConfig.APP_START_INIT_DATABASE: {
			mWhich = FROM_WELCOME;
			gotoMainPage(mWhich);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onApkUpdateCanceled(boolean found_new_version) {
		// Routes with FROM_SPLASH, so the welcome flags are not written on this path.
		gotoMainPage(FROM_SPLASH);
	}
	
	/**
	 * 监听ViewPager的事件
	 */
	class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int position) {
			// Marks the selected page's dot and resets every other dot; the selected one is set
			// again on each pass, but the end result is one highlighted dot.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.dot);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.dot_bg);
				}
			}
		}
	}
	
	/**
	 * Serves the prebuilt page views from list; each view is its own page key, which is why
	 * isViewFromObject compares identity.
	 */
	class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		
		@Override
        public void startUpdate(View arg0) {}
	
		/**
		 * Uses the View-based PagerAdapter callbacks; pages are added to and removed from the
		 * pager but stay in list, so returning to a page reuses the same view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
        public void finishUpdate(View arg0) {}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}
		@Override
		public Parcelable saveState() {
		// Returning null means no pager state is saved or restored.
		return null;
		}
	}

}
