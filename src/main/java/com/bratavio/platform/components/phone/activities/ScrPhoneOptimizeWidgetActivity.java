/*
 * Shows a small popup over the launcher icon that started it, reads available memory on a
 * background thread, shows that figure in MB, then hides itself in timed steps and finishes. When
 * started as an app widget configuration it instead broadcasts a request to install a home-screen
 * shortcut, returns RESULT_CANCELED and finishes. In onCreate a gate chooses between running the
 * popup, showing a status toast, or opening ScrPhoneLauncher. The hide steps run as a chain on one
 * Handler, showFreedAmount then HidePopupRunnable after 2500 ms, FadeOutRunnable after 500 ms and
 * HideActivityRunnable after 700 ms, all sharing one OptimizeWidgetViews. Each step first checks
 * the stopped flag kept by onStart and onStop, so the chain ends if the activity is no longer
 * visible, and onDestroy cancels the memory task.
 */
package com.bratavio.platform.components.phone.activities;

import java.util.concurrent.Executor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.DeviceInfo;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.ui.DashboardStatusPresenter;
import com.bratavio.platform.ui.UiHelpers;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class ScrPhoneOptimizeWidgetActivity extends Activity
{
	/**
	 * Starts true and is false only between onStart and onStop; every runnable in the hide chain
	 * reads it before acting.
	 */
	boolean stopped = true;
	private OptimizeWidgetViews views;
	private OptimizeTask optimizeTask;
	int freedAmount;

	@SuppressLint("InlinedApi")
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Zero resources turn off the window transition; the same call is repeated in the other
		// lifecycle methods so the popup never animates in or out as a window.
		overridePendingTransition(0, 0);

		String action = getIntent().getAction();
		// A null action counts as a normal start, not a widget configuration.
		if (action != null ? AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(action) : false)
		{
			Logger.log("OPTIMIZE_WIDGET", 1,
					"Started for widget cofiguration");
			AnalyticsTracker.getInstance().sendEvent("OptimizeWidget", "Added", getString(R.string.phone_ga_optwdgt_added));
			addShortcut(getApplicationContext(), true);
			Intent intent = new Intent();
			// Returning RESULT_CANCELED with the configure intent's extras tells the widget host
			// not to keep the widget, so only the shortcut is added.
			intent.putExtras(getIntent().getExtras());
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		else
		{
			AnalyticsTracker.getInstance().sendScreenView(getString(R.string.phone_ga_optwdgt_activity));

			boolean performOptimize = false;
			DeviceInfo deviceInfo = BrataVioApp.getInstance().getDeviceInfo();
			// The popup runs only when the device is locked and permission is not granted; in
			// every other case the launcher is opened and this activity closes. Build type 2 needs
			// the optimize service group to be enabled and active, build type 4 with boot
			// completed shows the status message, and any other build type runs the popup.
			if (deviceInfo.isLocked() && !deviceInfo.isPermissionGranted())
			{
				if (2 != BuildSettings.getBuildType())
				{
					if (4 == BuildSettings.getBuildType() && deviceInfo.isBootCompleted())
					{
						DashboardStatusPresenter statusHolder = new DashboardStatusPresenter();
						String dashboardStatus = statusHolder.getStatusMessage();
						if (!TextUtils.isEmpty(dashboardStatus))
						{
							UiHelpers.showCenteredToast(dashboardStatus, Toast.LENGTH_SHORT);
						}
					}
					else
					{
						performOptimize = true;
					}
				}
				else if( BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_optimize)){
					if( BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_optimize)){
						if(BrataVioApp.getInstance().getActivityTracker().isServiceGroupActive(R.array.service_group_optimize))
							performOptimize = true;
						else
							UiHelpers.showCenteredToastById(R.string.phone_lbl_optwidgets_optimize_service_disabled, Toast.LENGTH_SHORT);
					}else{
						UiHelpers.showCenteredToastById(R.string.phone_lbl_optwidgets_optimize_service_disabled, Toast.LENGTH_SHORT);
					}
				}
				else
				{
					DashboardStatusPresenter statusHolder = new DashboardStatusPresenter();
					String dashboardStatus = statusHolder.getStatusMessage();
					if (!TextUtils.isEmpty(dashboardStatus))
					{
						UiHelpers.showCenteredToast(dashboardStatus, Toast.LENGTH_SHORT);
					}
				}
			}
			else
			{
				Intent intent = new Intent(getApplicationContext(), ScrPhoneLauncher.class);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				startActivity(intent);
			}

			// Every path that leaves performOptimize false, including a toast or the launcher
			// being opened, ends here with finish.
			if (!performOptimize)
				finish();
			else
			{
				setContentView(R.layout.phone_scr_optimize_widget_activity);
				optimizeTask = new OptimizeTask();
				// The custom executor gives this task its own new thread instead of the shared
				// serial pool. onPostExecute is posted to the main thread, so it cannot run before
				// onCreate has filled in views below.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					optimizeTask.executeOnExecutor(new OptimizeTaskRunner(), new Void[0]);
				else
					optimizeTask.execute(new Void[0]);

				views = new OptimizeWidgetViews();
				views.contentView = findViewById(R.id.vgContent);
				views.fanImage = findViewById(R.id.imgOptimizingFan);
				views.backgroundImage = findViewById(R.id.imgBackground);
				views.statusText = (TextView) findViewById(R.id.tvStatus);
				views.optimizingViews = findViewById(R.id.vgOptimizingViews);
				views.handler = new Handler();

				LinearInterpolator interpolator = new LinearInterpolator();

				// Fades from opaque to transparent over 700 ms; the hide step and the fade-out
				// step both reuse this one animation.
				views.fadeAnimation = new AlphaAnimation(1, 0);
				views.fadeAnimation.setDuration(700);
				views.fadeAnimation.setInterpolator(interpolator);

				// Grows the status text from nothing to full size around its center, overshooting
				// before it settles.
				views.scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				views.scaleAnimation.setDuration(400);
				views.scaleAnimation.setInterpolator(new OvershootInterpolator(2.2f));

				views.contentView.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(views));

				// place the popup over the launcher icon that started this activity
				Rect sourceBounds = getIntent().getSourceBounds();
				// Bounds are present only when the starter passed the icon's screen rectangle;
				// without them the content keeps its layout position.
				if (sourceBounds != null)
				{
					android.view.WindowManager.LayoutParams params = getWindow().getAttributes();

					Context appContext = getApplicationContext();
					// The status bar height comes from the system dimension resource and stays 0
					// if that resource is not found.
					int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
					int statusBarHeight = 0;
					if (resourceId > 0)
					{
						statusBarHeight = appContext.getResources().getDimensionPixelSize(resourceId);
					}
					String manufacturer = Build.MANUFACTURER;
					String deviceName = Build.DEVICE;
					// The default is the icon top plus 32 dp in pixels, for example top 400 at
					// density 2.0 gives 464. The device-specific cases below replace it with raw
					// pixel offsets that are not scaled by density, or with values based on the
					// icon center, and the manufacturer check applies only when no device name
					// matched.
					int yPosition = sourceBounds.top
							+ (int) (32 * getResources().getDisplayMetrics().density);
					// device-specific vertical offsets
					if ("LT22i".equals(deviceName))
					{
						yPosition = sourceBounds.centerY() - 14;
					}
					else if ("GT-S5360".equals(deviceName))
					{
						yPosition = sourceBounds.top + 21;
					}
					else if ("A116".equals(deviceName))
					{
						yPosition = sourceBounds.top + 60;
					}
					else if ("XT530".equals(deviceName))
					{
						yPosition = sourceBounds.top + 29;
					}
					else if ("hammerhead".equals(deviceName))
					{
						yPosition = sourceBounds.top + 117;
					}
					else if ("T31".equals(deviceName))
					{
						yPosition = sourceBounds.top + 45;
					}
					else if ("GT-S6802".equals(deviceName))
					{
						yPosition = sourceBounds.top + 28;
					}
					else if ("ace".equalsIgnoreCase(deviceName))
					{
						yPosition = sourceBounds.top + 50;
					}
					else if ("C5302".equalsIgnoreCase(deviceName))
					{
						yPosition = sourceBounds.top + 87;
					}
					else if ("msm8625".equalsIgnoreCase(deviceName))
					{
						yPosition = sourceBounds.top + 36;
					}
					else if ("ST21i2".equals(deviceName))
					{
						yPosition = sourceBounds.top + 29;
					}
					else if ("Sony".equalsIgnoreCase(manufacturer))
					{
						yPosition = sourceBounds.centerY() - (int) (7 * getResources().getDisplayMetrics().density);
					}

					int width = (int) getResources().getDimension(R.dimen.phone_optimize_widget_size);
					// Centers the popup horizontally on the icon, for example centerX 300 with
					// width 120 gives x 240.
					int xPosition = sourceBounds.centerX() - width / 2;

					// A full-screen window anchored at the top left lets the absolute x and y of
					// the content line up with the icon's screen coordinates.
					params.gravity = Gravity.TOP | Gravity.LEFT;
					params.x = 0;
					params.y = 0;
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					params.height = WindowManager.LayoutParams.MATCH_PARENT;
					getWindow().setAttributes(params);

					// Width and height use the same dimension, so subtracting half the width
					// centers the popup vertically on yPosition, and the status bar height is then
					// taken off. For example yPosition 500, width 120 and status bar 48 give a top
					// of 392.
					AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(getResources()
							.getDimensionPixelSize(R.dimen.phone_optimize_widget_size), getResources()
							.getDimensionPixelSize(R.dimen.phone_optimize_widget_size), xPosition, yPosition - width / 2
							- statusBarHeight);
					views.contentView.setLayoutParams(layoutParams);
				}
			}
		}
	}

	@Override
	protected final void onStart()
	{
		super.onStart();
		overridePendingTransition(0, 0);
		stopped = false;
	}

	@Override
	protected final void onStop()
	{
		super.onStop();
		stopped = true;
		overridePendingTransition(0, 0);
	}

	@Override
	public final void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	protected final void onDestroy()
	{
		super.onDestroy();
		overridePendingTransition(0, 0);
		if (optimizeTask != null)
			optimizeTask.cancel(true);
	}

	/**
	 * Called from onPostExecute on the main thread. Raises this window's brightness to full, shows
	 * the number followed by the label, and starts the hide chain 2500 ms later.
	 */
	final void showFreedAmount(int freedAmount)
	{
		this.freedAmount = freedAmount;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = 1.0f;
		getWindow().setAttributes(params);

		views.statusText.setText(this.freedAmount + getString(R.string.phone_lbl_optwidgets_freed));
		// hidden is set only by HidePopupRunnable, so on the first call the scale animation always
		// plays.
		if (!views.hidden)
		{
			views.statusText.startAnimation(views.scaleAnimation);
			views.statusText.setVisibility(View.VISIBLE);
		}

		views.handler.postDelayed(new HidePopupRunnable(views), 2500);
	}

	/**
	 * The shortcut points back to this activity with ACTION_VIEW and a new task, and is sent as
	 * the launcher's install broadcast with a name and an icon resource. The duplicate argument is
	 * passed as the "duplicate" extra.
	 */
	public static void addShortcut(Context context, boolean duplicate)
	{
		Intent shortcutIntent = new Intent(context, ScrPhoneOptimizeWidgetActivity.class);
		shortcutIntent.setAction(Intent.ACTION_VIEW);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.phone_lbl_optwidgets_shortcut));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.phone_ic_optimize_widget));
		intent.putExtra("duplicate", duplicate);

		context.sendBroadcast(intent);
	}

	/**
	 * Builds a shortcut intent for the same component and action, with the same name, and sends it
	 * in the launcher's uninstall broadcast.
	 */
	public static void removeShortcut(Context context)
	{
		Intent shortcutIntent = new Intent(context, ScrPhoneOptimizeWidgetActivity.class);
		shortcutIntent.setAction(Intent.ACTION_VIEW);

		Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.phone_lbl_optwidgets_shortcut));
		intent.putExtra("duplicate", true);

		context.sendBroadcast(intent);
	}

	private class OptimizeTask extends AsyncTask<Void, Void, Integer>
	{

		/**
		 * Reads availMem in bytes and divides by 1 MiB, for example 1,610,612,736 bytes gives
		 * 1536. The result is the memory available at that moment, not a difference measured
		 * before and after.
		 */
		@Override
		protected Integer doInBackground(Void... params)
		{
			// available memory in MB
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			return (int) (memoryInfo.availMem / (1024 * 1024));
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// AsyncTask skips onPostExecute for a task cancelled in onDestroy, so showFreedAmount
			// never runs after that.
			showFreedAmount(result);
		}
	}

	/**
	 * Starts a new thread for each command, with no pooling or queue.
	 */
	private class OptimizeTaskRunner implements Executor
	{

		@Override
		public void execute(Runnable command)
		{
			new Thread(command).start();
		}
	}

	/**
	 * Views, animations and the hidden flag shared by onCreate, showFreedAmount and the runnables
	 * in the hide chain.
	 */
	private class OptimizeWidgetViews
	{

		AlphaAnimation fadeAnimation;
		ScaleAnimation scaleAnimation;
		View backgroundImage;
		View fanImage;
		View optimizingViews;
		TextView statusText;
		View contentView;
		boolean hidden;
		Handler handler;
	}

	private class LayoutPreDrawListener implements OnPreDrawListener
	{

		OptimizeWidgetViews views;

		LayoutPreDrawListener(OptimizeWidgetViews views)
		{
			this.views = views;
		}

		@Override
		public boolean onPreDraw()
		{

			// Removes itself on the first pre-draw and returns true, so that frame still draws.
			views.contentView.getViewTreeObserver().removeOnPreDrawListener(this);

			return true;
		}
	}

	private class HidePopupRunnable implements Runnable
	{

		OptimizeWidgetViews views;

		HidePopupRunnable(OptimizeWidgetViews info)
		{
			views = info;
		}

		public void run()
		{
			if (stopped)
				return;

			// Setting hidden keeps a later showFreedAmount from playing the scale animation again.
			views.hidden = true;
			views.statusText.clearAnimation();
			views.statusText.startAnimation(views.fadeAnimation);
			// The fade still plays after the view is made invisible, and the view stays hidden
			// once it ends.
			views.statusText.setVisibility(View.INVISIBLE);
			views.fanImage.setVisibility(View.VISIBLE);
			views.backgroundImage.setVisibility(View.VISIBLE);

			views.handler.postDelayed(new FadeOutRunnable(views), 500);
		}
	}

	private class FadeOutRunnable implements Runnable
	{

		OptimizeWidgetViews views;

		FadeOutRunnable(OptimizeWidgetViews info)
		{
			views = info;
		}

		public void run()
		{
			if (stopped)
				return;

			views.backgroundImage.startAnimation(views.fadeAnimation);
			views.backgroundImage.setVisibility(View.INVISIBLE);
			views.fanImage.startAnimation(views.fadeAnimation);
			views.fanImage.setVisibility(View.INVISIBLE);

			// The 700 ms delay matches the fade duration, so the activity finishes just as the
			// images have faded out.
			views.handler.postDelayed(new HideActivityRunnable(), 700);
		}
	}

	private class HideActivityRunnable implements Runnable
	{

		public void run()
		{
			// If the activity was stopped during the chain, it stays open and does not finish
			// itself.
			if (stopped)
				return;

			finish();
		}
	}
}
