/*
 * Runs the libGDX game inside an Android activity and wires platform services around it in
 * onCreate. onCreate first finishes a duplicate launcher start, then loads the "setting"
 * preferences, fills engine settings, builds the game view over a PlatformBridge and adds it
 * full-size to a FrameLayout. After that it sets up ads, purchases, analytics, immersive mode,
 * orientation and version info, in that order. AdCallback reads back the ad controller and the
 * preferences, and the login client sends purchase results to revenue tracking and rewards.
 * onResume hides the bars again and may schedule a prompt, and onDestroy ends the process unless
 * this instance was a duplicate.
 */
package com.bellelio.marble.shoot.blast;

import ads.AdListeners;

import analytics.AnalyzeHelper;
import analytics.AnalyzeListener;

import scene.action.CallAction;

import adcontrol.AdController;

import login.SocialLoginClient;

import callback.ActionCallback;

import app.debug.DebugSettings;

import app.dialog.BaseGame;

import app.file.FileOpenerRegistry;

import game.GameState;
import game.Rewards;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import layout.AdLayout;

import logging.LogBridge;
import logging.LogPrinter;

import orientation.OrientationUtil;
import app.orientation.OrientationWatcher;
import app.orientation.NoopOrientationListener;

import pay.PayConfig;

import app.platform.PlatformBridge;
import app.platform.SdkInitializer;

import prompt.ResumePrompt;

import report.EventReporter;

import revenue.RevenueTracker;

import app.scene.base.FloatCallback;

import shop.PurchaseHooks;

import app.texture.DecryptingInputStream;

import app.util2.Log;
import app.util2.StringUtil;

import com.badlogic.gdx.g;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.DisplayRotation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.config.ApplicationConfig;
import com.badlogic.gdx.service.DebugService;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class GameActivity extends AndroidApplication {
	public static String adUnitId="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";//谷歌广告单元 ID
	public AdController adManager;// 广告控制类
	public SocialLoginClient sdkManager;// 支付管理
	private View contentView;// 包含libgdx 界面的view
	protected SharedPreferences settingsPrefs;// 保存游戏的一些配置
	private PlatformBridge platformBridge;
	private FrameLayout.LayoutParams contentLayoutParams;// view 的参数
	private FirebaseAnalytics firebaseAnalytics;// Firebase 统计
	private boolean isRated = false;
	private boolean duplicateLaunch;// 结束了的重复启动实例
	/**
	 * One monitor object given through setLock to the interstitial, rewarded and banner setups, so
	 * all three share it; the synchronized onResume locks the activity itself, not this object.
	 */
	public final Object lock = new Object();

	/**
	 * Returns a fixed id, so the decrypt key and the getPackageInfo lookup in this class use this
	 * string, not the id the platform would report.
	 */
	@Override
	public String getPackageName() {
		return "com.bellelio.marble.shoot.blast";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println(adUnitId);
		AppEventsLogger.activateApp(getApplication());
		// 不是任务根时结束重复启动的实例
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& !TextUtils.isEmpty(action)
					&& action.equals(Intent.ACTION_MAIN)) {
				// Read by onDestroy; returning here skips all the setup below, so settingsPrefs,
				// adManager and the other fields stay null in this instance.
				duplicateLaunch = true;
				finish();
				return;
			}
		}
		// 获取setting 的配置文件
        settingsPrefs = getSharedPreferences("setting", 0);
		isRated = settingsPrefs.getBoolean("isRate", false);
		// 设置libgdx
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		// Runs before initializeForView, so the decrypt key is set before the game object is
		// created.
		initPackageConfig();

		initGameSettings();
		new SdkInitializer(this);
		// Created before the view because it is passed to t_2 and is later called by the purchase
		// cancel check in initAds.
		platformBridge = new PlatformBridge(this);
		//初始化libgdx 的View
		contentView = initializeForView(new t_2(platformBridge), config);

		final ViewGroup groupView = new FrameLayout(this);
		setContentView(groupView);
		// MATCH_PARENT with zero margins on every side makes the game view fill the whole
		// FrameLayout.
		contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentLayoutParams.topMargin =0;
		contentLayoutParams.bottomMargin = 0;
		contentLayoutParams.leftMargin = 0;
		contentLayoutParams.rightMargin = 0;
		groupView.addView(contentView, contentLayoutParams);

		//初始化广告
		initAds();

		// 注册事件
		registerAnalyticsEvents();
		hideSystemBars();

		setupOrientation();
		loadVersionInfo();
			setupFileChooser();
	}

	private void setupFileChooser() {
		// A File is opened through a chooser titled Open, using a VIEW intent that accepts any
		// MIME type and carries a Uri parsed from the absolute path.
		FileOpenerRegistry.setOpener(file -> {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(file.getAbsolutePath());
			intent.setDataAndType(uri, "*/*");
			startActivity(Intent.createChooser(intent, "Open"));
		});
	}

	private void setupOrientation() {
		g.r = DisplayRotation.PORTRAIT;
		// 添加方向监听
		new OrientationWatcher(this);
	}

	private void loadVersionInfo() {
		try {
			// If the lookup fails, the stack trace is printed, ApplicationConfig is not updated,
			// and g.d keeps the value set in initGameSettings.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			ApplicationConfig.setVersionName(packageInfo.versionName);
			int versionCode = packageInfo.versionCode;
			ApplicationConfig.setVersionCode(versionCode);
			g.d = versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏系统信息栏的方法
	 */
	private void hideSystemBars() {
		// 注意：
		// 对于 Android 11 以下，我们使用废弃的FLAG
		// 对于 Android 11 及以上版本，我们使用新的 WindowInsetsController API

		// ========================================================
		// 使用新的 WindowInsetsController API (Android 11+)
		// ========================================================
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Window window = getWindow();
			WindowInsetsControllerCompat windowInsetsController =
					WindowCompat.getInsetsController(window, window.getDecorView());

			if (windowInsetsController == null) {
				System.out.println("尝试隐藏系统栏时, WindowInsetsControllerCompat 对象为空");
				return;
			}

			// 隐藏系统栏 (状态栏、导航栏等)
			windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());

		} else {
			// ========================================================
			// 使用废弃的 Flags (Android 11 以下)
			// ========================================================
			int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	private void initAds() {
		// Sends LogBridge's warn, trace and error output to the app's Log; it is installed before
		// the ad controller is built.
		LogBridge.printer = new LogPrinter() {
			@Override
			public void warn(Object tag, Object... args) {
				Log.warn(tag, args);
			}

			@Override
			public void trace(Object tag, Object... args) {
				Log.trace(tag, args);
			}

			@Override
			public void error(Object tag, Object... args) {
				Log.error(tag, args);
			}
		};
		(adManager = new AdController(this, (ViewGroup) getWindow().getDecorView()))
				.setupInterstitial("YOUR_INTERSTITIAL_AD_UNIT_ID").setLock(lock);
		// Auto-loading starts only after all three formats are set up, each with the same lock.
		adManager.setupRewarded("YOUR_REWARDED_AD_UNIT_ID").setLock(lock);
		adManager.setupBanner("YOUR_BANNER_AD_UNIT_ID").setLock(lock);
		adManager.startAutoLoad();
		// The debug menu entry and DebugService both reach the same showDebugPanel.
		DebugSettings.menuItems.put("打开广告调试", (ActionCallback) adManager::showDebugPanel);
		DebugService.showAdMaxPanel = adManager::showDebugPanel;
		// baseHeight is assigned first, so it already holds 80 when computeHeight is called.
		AdLayout.baseHeight = 80;
		AdLayout.scaledHeight = AdLayout.computeHeight(this);
		// Makes AdCallback the shared listener, so loads call markLoaded and failures go through
		// its interstitial fallback.
		AdListeners.noOp = new AdCallback(this);

		// The save path is handed to Sku before the same file is read, and the resulting SKU list
		// goes to the login client.
		String saveFilePath = getFilesDir().getAbsolutePath() + "/SKUNets.st";
		com.badlogic.gdx.data.Sku.setSaveFilePath(saveFilePath);
		String[] skus = com.badlogic.gdx.data.Sku.getSKUs(new File(saveFilePath));
		PayConfig.channel = "liteZM";
		String appKey = OrientationUtil.getAppKey(this);
		(sdkManager = SocialLoginClient.launch(() -> t_2.q.r().getUuid(), appKey, this, skus)).setErrorCallback(optLog -> {
			HashMap map = new HashMap<>();
			map.put("optLog", optLog);
			EventReporter.getInstance().report("oderOptLog", map);
		});
		sdkManager.setAppId("kuyou");
		// The parsed price is divided by 100, so a parsed value of 499 is tracked as 4.99, and the
		// raw price string is passed along with it.
		sdkManager.setResultCallback((sku, price) -> RevenueTracker.getInstance().trackPurchase(StringUtil.parseNumber(price) / 100.0F, price));
		sdkManager.setCancelCheck(() -> platformBridge.onBillingCallback());
		sdkManager.sendEvent(PurchaseHooks::handlePurchase);
		sdkManager.getAuthenticator().onRoundStart(new NoopOrientationListener());
		sdkManager.getAuthenticator().onEventUpdate(new NoopOrientationListener());
		// postRunnable defers the work to the libGDX render thread, where GameState.refresh runs
		// before Rewards.grant for the delivered amount.
		sdkManager.getAuthenticator().onCallbackRegistered(amount -> com.badlogic.gdx.Gdx.app.postRunnable(() -> {
			GameState.refresh();
			Rewards.grant(amount);
		}));
		PurchaseHooks.setRestoreAction(() -> sdkManager.getAuthenticator().onRoundEnd());

		// 每隔 5 分钟检查一次，条件满足时交给当前游戏处理，处理完成后移除此回调
		t_2.q.e(new FloatCallback() {
			// 300 seconds; elapsed starts equal to it, so the check already fires on the first
			// update (for example 300 + 0.016 >= 300).
			final float interval = TimeUnit.MINUTES.toSeconds(5L);
			float elapsed = interval;
			// Kept because inside the CallAction below, this refers to the action, not to this
			// callback.
			final FloatCallback self = this;

			@Override
			public void onUpdate(float delta) {
				if ((elapsed += delta) >= interval) {
					// elapsed resets whether or not the check passes, so a failed check waits
					// another 300 seconds before trying again.
					elapsed = 0.0F;
					if (sdkManager.isLoggedIn() && BaseGame.instance != null) {
						BaseGame.getStage().addAction(new CallAction() {
							@Override
							public void call() {
								t_2.q.E(self);
							}
						});
					}
				}
			}
		});
	}
	private void initPackageConfig(){
		DecryptingInputStream.key = getPackageName();
	}
	private void initGameSettings() {

		// 设置基础参数
		g.a = 720;
		g.b = 1280;
		// Taken from the current resource configuration when onCreate runs, before any orientation
		// watcher exists.
		g.q = getResources().getConfiguration().orientation;
		g.p =g.a_2.Portrait.getId();

		// 设置功能标志
		g.k = false;
		g.f = true;
		g.j = false;
		g.t = true;
		g.i = false;
		g.g_2 = false;
		g.m = false;
		g.l = false;
		g.h = false;
		g.n = false;
		g.o = false;
		// 设置服务器地址
		g.u = "https://server.example/marbleblast/shoot";
		// loadVersionInfo runs later in onCreate and replaces this value when the package lookup
		// succeeds.
		g.d = OrientationUtil.readVersionCode(this);

	}

	private void registerAnalyticsEvents() {
		// FaceBook 统计
		AnalyzeHelper.addListener(new AnalyzeListener() {
			final com.facebook.appevents.AppEventsLogger logger;

			{
				// Built once when the listener is created, and every event below reuses it.
				logger = AppEventsLogger
						.newLogger(getContext());
			}

			@Override
			public void onLevelPassed(int levelpass) {
				// The level number is part of the event name, so level 12 logs "PassLevel_12".
				this.logger
						.logEvent("PassLevel_" + levelpass);
				Log.trace(this,
						"FaceBook Analyze event> levelPass:", levelpass);
			}

			@Override
			public void onWatchAdFull5() {
				this.logger.logEvent("WatchFull_5");
				Log.trace(this,
						"FaceBook Analyze event> WatchFull_5");
			}

			@Override
			public void onWatchAdVideo10() {
				this.logger.logEvent("WatchVideo_10");
				Log.trace(this,
						"FaceBook Analyze event> WatchVideo_10");
			}

			@Override
			public void onWatchAdVideo5() {
				this.logger.logEvent("WatchVideo_5");
				Log.trace(this,
						"FaceBook Analyze event> WatchVideo_5");
			}

			@Override
			public void onWatchAdFull10() {
				this.logger.logEvent("WatchFull_10");
				Log.trace(this,
						"FaceBook Analyze event> WatchFull_10");
			}
		});
		// Google Firebase Analytics
		firebaseAnalytics=FirebaseAnalytics.getInstance(getContext());
		// Registered after firebaseAnalytics is assigned; its methods read that field each time an
		// event arrives.
		AnalyzeHelper.addListener(new AnalyzeListener() {

			@Override
			public void onLevelPassed(int levelpass) {
				// The level goes both into the LEVEL_NAME parameter, as a long, and into the event
				// name.
				Bundle bundle = new Bundle();
				bundle.putLong(FirebaseAnalytics.Param.LEVEL_NAME,
						levelpass);
				String eventName = "PassLevel_"
				+levelpass;
				firebaseAnalytics.logEvent(eventName, bundle);
				Log.trace(this,
						"FireBase Analyze event> levelPass:", levelpass);
			}

			@Override
			public void onWatchAdFull5() {
				Bundle bundle = new Bundle();
				// The Count parameter repeats the number in the event name, here 5 for
				// WatchFull_5.
				bundle.putLong("Count", 5);
				firebaseAnalytics.logEvent("WatchFull_5", bundle);
				Log.trace(this, "FireBase Analyze event> WatchFull_5");
			}

			@Override
			public void onWatchAdVideo10() {
				Bundle bundle = new Bundle();
				bundle.putLong("Count", 10);
				firebaseAnalytics.logEvent("WatchVideo_10", bundle);
				Log.trace(this, "FireBase Analyze event> WatchVideo_10");
			}

			@Override
			public void onWatchAdVideo5() {
				Bundle bundle = new Bundle();
				bundle.putLong("Count", 5);
				firebaseAnalytics.logEvent("WatchVideo_5", bundle);
				Log.trace(this, "FireBase Analyze event> WatchVideo_5");
			}

			@Override
			public void onWatchAdFull10() {
				Bundle bundle = new Bundle();
				bundle.putLong("Count", 10);
				firebaseAnalytics.logEvent("WatchFull_10", bundle);
				Log.trace(this, "FireBase Analyze event> WatchFull_10");
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A duplicate finished in onCreate leaves the process of the instance it hands back to.
		if (duplicateLaunch) return;
		// Ends the whole process after the normal destroy, so static state set in onCreate, such
		// as g, LogBridge and AdListeners, starts over on the next launch.
		System.exit(0);
	}

	@Override
	protected synchronized void onResume() {
		super.onResume();
		// Runs on every resume because the bars can reappear while the activity is in the
		// background.
		hideSystemBars();
		try {
			// Once ResumePrompt.shown is set, a resume only hides the bars; otherwise
			// ResumePrompt.show is posted 500 ms later on the main looper.
			if (ResumePrompt.shown) {
				return;
			}
			new Handler().postDelayed(ResumePrompt::show, 500L);
		} catch (Exception e) {
		}
	}

	/**
	 * 打开应用商店中指定应用的页面
	 */
	public void openStorePage(final String packageId) {
		// Wrapped in runOnUiThread so any thread can call it; if no app handles the intent,
		// startActivity throws and the error is only printed.
		runOnUiThread(() ->{
			try {
				Uri uri = Uri.parse("market://details?id="
						+ packageId);
				Intent intent = new Intent(
						Intent.ACTION_VIEW, uri);
				// Limits the intent to the Google Play Store app, and NEW_TASK opens it in its own
				// task.
				intent.setPackage("com.android.vending");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}
}
