/*
 * Shows this month's mobile and Wi-Fi data usage against the limits and alert values in
 * NetworkSettingsStore, and draws a 30-day usage chart off-screen that is then copied into an
 * ImageView as a bitmap. bindViews rebuilds the whole screen from stored values. It runs on every
 * resume, after a reset, and when bus message 46 arrives. When the feature is supported, it ends
 * by starting a type-1 AsyncLoader for the chart. The reset button opens a confirmation dialog,
 * and its OK result starts a type-0 loader that clears stored usage, flags and notifications. Both
 * loader kinds share the single loadTask slot and report back through start, fetch, discard and
 * put, with put updating the views.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.async.Store;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ConfirmationDialogFragment;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.views.ProgressBar;
import com.bratavio.platform.database.AppDatabase;
import com.bratavio.platform.database.UsageDatabase;
import com.bratavio.platform.netmonitor.NetworkMonitorSettings;
import com.bratavio.platform.netmonitor.NetworkSettingsStore;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.EventBus;
import com.bratavio.platform.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import graphing.engine.ChartBuilder;
import graphing.engine.ChartView;
import graphing.engine.chart.MarkerStyle;
import graphing.engine.model.DataSeries;
import graphing.engine.model.SeriesDataset;
import graphing.engine.renderer.GraphRenderer;
import graphing.engine.renderer.LineSeriesRenderer;

/**
 * Acts as its own loader callback (Store) and bus listener (MessageHandler), so the type number
 * passed to each AsyncLoader selects the branch taken in fetch and put.
 */
public class NetworkSummaryFragment extends BaseResultFragment implements
		View.OnClickListener, MessageHandler, Store {
	/**
	 * reset button instance
	 */
	private Button resetButton;

	private Button viewAppDataButton;

	/**
	 * Single store instance read by bindViews, getUsagePercent and onClick, and written by the
	 * reset branch of fetch.
	 */
	private NetworkSettingsStore dataUsageStore = new NetworkSettingsStore();

	/**
	 * Holds at most one running loader: every new load cancels the previous one first, and put
	 * sets this back to null when a load finishes.
	 */
	private AsyncLoader loadTask = null;

	private View rootView;

	/**
	 * Chart view built in fetch type 1 and only laid out and converted to a bitmap later in put.
	 */
	private ChartView graphBitmap;

	/**
	 * Set again by each bindViews and cleared after the chart bitmap is shown, so each graph load
	 * must start from bindViews.
	 */
	private ImageView graphImage;

	private RelativeLayout loadingLayout;

	private GraphRenderer usageGraph = null;
	/**
	 * maxGraphValue is the running maximum of daily usage in MB; fetch type 1 resets it to 40 and
	 * toGraphValues raises it.
	 */
	private int maxGraphValue = 0, reportColor = 0, greyColor = 0,
			graphTitleSize;
	/**
	 * Series titles for the chart, index 0 for mobile and index 1 for Wi-Fi, filled in fetch type
	 * 1.
	 */
	private String[] usageLabels = new String[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered under id 950 here and unregistered under the same id in onDestroy, so events
		// can arrive for the fragment's whole lifetime.
		EventBus.getInstance().register(this, 950);
	}

	@Override
	public final String getScreenName() {
		return this.getString(R.string.phone_ga_od_network_summary);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setTitle(getString(R.string.phone_title_optimize_network_summary));

		// bindViews finds every view through rootView, so it can only run after this inflation.
		rootView = inflater
				.inflate(R.layout.phone_frg_od_network_summary, container, false);
		return rootView;
	}

	/**
	 * update the UI from the content of the save data usage information
	 */
	final void bindViews() {
		// Each call re-reads all stored values and resets visibility, text, bar colours and
		// listeners, so it can be repeated safely after a reset or refresh.
		resetButton = (Button) rootView
				.findViewById(R.id.btnNetworkMonitorReset);
		viewAppDataButton = (Button) rootView.findViewById(R.id.btnViewAppData);
		// Unsupported devices get only the explanatory text and disabled buttons; no chart load is
		// started in this branch.
		if (NetworkSettingsStore.isSupported() == false) {
			rootView.findViewById(R.id.svSummaryContent).setVisibility(
					View.GONE);
			rootView.findViewById(R.id.tvNetworkMonitorNotSupported)
					.setVisibility(View.VISIBLE);
			resetButton.setEnabled(false);
			viewAppDataButton.setEnabled(false);

		} else {
			// Both buttons are usable only while the monitor is enabled.
			resetButton.setEnabled(dataUsageStore.isMonitorEnabled());
			resetButton.setOnClickListener(this);
			viewAppDataButton.setEnabled(dataUsageStore.isMonitorEnabled());
			viewAppDataButton.setOnClickListener(this);
			graphImage = (ImageView) rootView.findViewById(R.id.ivGraph);
			loadingLayout = (RelativeLayout) rootView
					.findViewById(R.id.rlLoadingGraph);
			TextView mobileDurationText = (TextView) rootView
					.findViewById(R.id.tvMobileNetworksDuration);
			TextView wifiDurationText = (TextView) rootView
					.findViewById(R.id.tvWifiNetworksDuration);
			TextView mobileUsageText = (TextView) rootView
					.findViewById(R.id.tvMobileNetworksUsage);
			TextView wifiUsageText = (TextView) rootView
					.findViewById(R.id.tvWiFiNetworksUsage);
			TextView mobileMaxText = (TextView) rootView
					.findViewById(R.id.tvMaxMobileNetworkUsage);
			TextView wifiMaxText = (TextView) rootView
					.findViewById(R.id.tvMaxWiFiNetworksUsage);
			final float mobileMaxUsage = Float.parseFloat(NetworkMonitorSettings
					.getInstance().getDataUsageMaxAlertValue("NETWORK_MOBILE"));
			final float wifiMaxUsage = Float.parseFloat(NetworkMonitorSettings
					.getInstance().getDataUsageMaxAlertValue("NETWORK_Wifi"));
			final int mobileDuration = dataUsageStore
					.getNetworkTypeId("NETWORK_MOBILE");
			final int wifiDuration = dataUsageStore
					.getNetworkTypeId("NETWORK_Wifi");
			final String sUsageFormat = getString(R.string.phone_lbl_optimize_usage_percent);
			// A max alert value below 1 (for example "0") means no limit is set, so the summary is
			// swapped for a clickable "not set" row that opens the settings screen.
			if (mobileMaxUsage < 1.0f) {
				rootView.findViewById(R.id.llMobileSummary).setVisibility(
						View.GONE);
				rootView.findViewById(R.id.llMobileSummaryNotSet)
						.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.llMobileSummaryNotSet)
						.setOnClickListener(this);
			} else {
				rootView.findViewById(R.id.llMobileSummary).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.llMobileSummaryNotSet)
						.setVisibility(View.GONE);
				mobileDurationText.setText(NetworkSettingsStore.formatBillDate(
						getString(R.string.phone_lbl_optimize_usage_duration),
						mobileDuration));
				// The stored count is used as a 1-based index into array_nm_data_units, so 1 picks
				// the first unit; it must be at least 1 and no larger than the array length.
				int iMobileUnit = dataUsageStore
						.getAlertCount("NETWORK_MOBILE");
				final String[] sDataUnits = getResources().getStringArray(
						R.array.array_nm_data_units);
				if (mobileMaxUsage > 0.0f) {
					mobileMaxText.setText(String.format(sUsageFormat,
							roundTwoDecimals(mobileMaxUsage),
							sDataUnits[iMobileUnit - 1]));
				}
			}
			if (wifiMaxUsage < 1.0f) {
				rootView.findViewById(R.id.llWifiSummary).setVisibility(
						View.GONE);
				rootView.findViewById(R.id.llWiFiSummaryNotSet).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.llWiFiSummaryNotSet)
						.setOnClickListener(this);
			} else {
				rootView.findViewById(R.id.llWifiSummary).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.llWiFiSummaryNotSet).setVisibility(
						View.GONE);
				wifiDurationText.setText(NetworkSettingsStore.formatBillDate(
						getString(R.string.phone_lbl_optimize_usage_duration),
						wifiDuration));
				int iWifiUnit = dataUsageStore
						.getAlertCount("NETWORK_Wifi");
				final String[] sDataUnits = getResources().getStringArray(
						R.array.array_nm_data_units);
				if (wifiMaxUsage > 0.0f) {
					wifiMaxText.setText(String.format(sUsageFormat,
							roundTwoDecimals(wifiMaxUsage),
							sDataUnits[iWifiUnit - 1]));
				}
			}
			final ProgressBar mobileNetworks = (ProgressBar) rootView
					.findViewById(R.id.pbMobileNetworks);
			final ProgressBar wiFiNetworks = (ProgressBar) rootView
					.findViewById(R.id.pbWiFiNetworks);

			// -1 means no limit, which is shown as an empty bar.
			int percent = getUsagePercent("NETWORK_MOBILE");
			if (percent == -1)
				percent = 0;
			final float mobileMaxLimit = Float
					.parseFloat(dataUsageStore
							.getBillDateText("NETWORK_MOBILE"));
			final float mobileAlertSettings = Float
					.parseFloat(dataUsageStore
							.getBillDateValue("NETWORK_MOBILE"));
			// Integer division truncates to whole MB: 1,572,864 bytes (1.5 MB) counts as 1.
			final int mobileUsedMB = (int) (dataUsageStore
					.getUsageForMonth("NETWORK_MOBILE")
					/ 1024 / 1024);
			// Orange is chosen when either threshold is met: with a 500 MB limit, a 400 MB alert
			// and 450 MB used, only the alert is reached, which is enough.
			boolean bLimitReached = (mobileUsedMB >= mobileMaxLimit);
			boolean bAlertReached = (mobileAlertSettings > 0 && mobileUsedMB >= mobileAlertSettings);

			if (bLimitReached || bAlertReached) {
				UiHelpers
						.replaceProgressDrawable(
								mobileNetworks,
								(getResources()
										.getDrawable(R.drawable.phone_orange_progress_drawable)));
			} else {
				UiHelpers
						.replaceProgressDrawable(
								mobileNetworks,
								(getResources()
										.getDrawable(R.drawable.phone_blue_progress_drawable)));
			}

			mobileNetworks.setProgressWithAnimation(percent);

			percent = getUsagePercent("NETWORK_Wifi");
			if (percent == -1)
				percent = 0;
			final float wiFiMaxLimit = Float
					.parseFloat(dataUsageStore
							.getBillDateText("NETWORK_Wifi"));
			final float wiFiAlertSettings = Float
					.parseFloat(dataUsageStore
							.getBillDateValue("NETWORK_Wifi"));
			final int wifiUsedMB = (int) (dataUsageStore
					.getUsageForMonth("NETWORK_Wifi") / 1024 / 1024);
			bLimitReached = (wifiUsedMB >= wiFiMaxLimit);
			bAlertReached = (wiFiAlertSettings > 0 && wifiUsedMB >= wiFiAlertSettings);

			if (bLimitReached || bAlertReached) {
				UiHelpers
						.replaceProgressDrawable(
								wiFiNetworks,
								(getResources()
										.getDrawable(R.drawable.phone_orange_progress_drawable)));
			} else {
				UiHelpers
						.replaceProgressDrawable(
								wiFiNetworks,
								(getResources()
										.getDrawable(R.drawable.phone_blue_progress_drawable)));
			}

			wiFiNetworks.setProgressWithAnimation(percent);

			mobileUsageText.setText(StringUtils
					.formatByteSize(dataUsageStore
							.getUsageForMonth("NETWORK_MOBILE")));
			wifiUsageText.setText(StringUtils
					.formatByteSize(dataUsageStore
							.getUsageForMonth("NETWORK_Wifi")));
			// Cancelling first keeps a single chart load running when bindViews is called
			// repeatedly.
			if (loadTask != null)
				loadTask.cancel();
			loadTask = new AsyncLoader<Integer>(1, this);
			loadTask.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// When the service group or the monitor is off, the activity is finished. bindViews still
		// runs below for this pass.
		if (dataUsageStore.isSupported()) {
			if ((!BrataVioApp.getInstance().getActivityTracker()
					.isServiceGroupEnabled(R.array.service_group_optimize))
					|| !(new NetworkSettingsStore().isMonitorEnabled())) {
				if (getActivity() != null)
					getActivity().finish();
			}
		}

		bindViews();
	}

	/**
	 * get the percentage of data usage for a type of network
	 * 
	 * @param sNetworkType
	 *            the network type key
	 * @return the percentage of data usage, or -1 if no limit is set
	 */
	private int getUsagePercent(String sNetworkType) {
		// Usage is compared with the limit text converted from MB to bytes. The result is
		// truncated to a whole percent and is not capped at 100.
		final long usageBytes = dataUsageStore.getUsageForMonth(sNetworkType);

		if (usageBytes < 0)
			return 0;
		final float sAllowedLimit = Float.parseFloat(dataUsageStore
				.getBillDateText(sNetworkType));
		if (sAllowedLimit == 0.0f)
			return -1;

		// Example: 262,144,000 bytes used against a limit of "500" gives 26,214,400,000 /
		// 524,288,000 = 50.
		return (int) ((usageBytes * 100) / (sAllowedLimit * 1024 * 1024));
	}

	private float[] toGraphValues(ArrayList<HashMap<Integer, Long>> mapList) {
		// Produces one y value per day map, in list order. An empty map leaves 0 in its slot, and
		// a map with several keys keeps only the value from its last key.
		float[] usageArray = new float[mapList.size()];
		for (int i = 0; i < mapList.size(); i++) {
			HashMap<Integer, Long> usageMap = mapList.get(i);
			Set<Integer> cells = usageMap.keySet();
			for (Iterator<Integer> iterator = cells.iterator(); iterator
					.hasNext();) {
				Integer integer = iterator.next();
				// Bytes become whole MB here, so rounding to two decimals afterwards leaves the
				// value unchanged: 5,767,168 bytes gives 5.
				long mobileUsage = (long) usageMap.get(integer.intValue())
						/ 1024 / 1024;
				long rounded = (long) roundTwoDecimals(mobileUsage);
				usageArray[i] = (float) rounded;
				// Raising the shared maximum here lets fetch size the y axis to the highest day
				// across both networks.
				if (rounded > maxGraphValue)
					maxGraphValue = (int) rounded;
			}
		}
		return usageArray;
	}

	private static double roundTwoDecimals(double num) {
		// Formats with English symbols and a '.' separator so Double.parseDouble can read the text
		// back under any device locale. For example, 3.14159 becomes "3.14" and then 3.14.
		double result = 0.0;
		try {
			DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(
					Locale.ENGLISH);
			otherSymbols.setDecimalSeparator('.');
			otherSymbols.setGroupingSeparator(',');
			DecimalFormat twoPlaces = new DecimalFormat("##0.00", otherSymbols);
			result = Double.parseDouble(twoPlaces.format(num));
		} catch (Exception e) {
			// On any formatting or parsing failure the error is logged and 0.0 is returned.
			Logger.log("GENERAL", 5, " ", e);
		}
		return result;
	}

	private static SeriesDataset buildBarGraph(
			String[] titles, int[] xMobileCords, float[] yMobileCords,
			int[] xWifiCords, float[] yWifiCords) {
		SeriesDataset dataset = new SeriesDataset();
		DataSeries mobileSeries = new DataSeries(
				titles[0]);
		DataSeries wifiSeries = new DataSeries(
				titles[1]);
		// The loop length comes from xMobileCords, so the other three arrays must be at least that
		// long.
		int nr = xMobileCords.length;
		for (int i = 0; i < nr; i++) {
			mobileSeries.add(xMobileCords[i],
					yMobileCords[i]);
			wifiSeries.add(xWifiCords[i],
					yWifiCords[i]);
		}
		dataset.addSeries(mobileSeries);
		dataset.addSeries(wifiSeries);
		return dataset;
	}

	private void showResetConfirmation(View v) {
		// Acts only for the reset button; any other view passes through without effect.
		if (v.getId() == R.id.btnNetworkMonitorReset) {
			Bundle args = new Bundle();
			args.putInt("TITLE_RES_ID", R.string.phone_dlg_title_confirmation);
			args.putInt("MESSAGE_RESOURCE_ID",
					R.string.phone_title_optimize_confirmation_message);
			Fragment confirmationDialog = Fragment.instantiate(getActivity(),
					ConfirmationDialogFragment.class.getName(), args);
			// Request code 5 routes the dialog's answer back to onActivityResult2 on this
			// fragment.
			confirmationDialog.setTargetFragment(this, 5);
			showDialog(confirmationDialog);
		}
	}

	@Override
	public final void onActivityResult2(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (loadTask != null)
					loadTask.cancel();
				// Type 0 runs the reset in fetch. put then rebinds the views.
				loadTask = new AsyncLoader<Integer>(0, this);
				loadTask.start();
				AnalyticsTracker.getInstance().sendEvent("OptimizeDevice",
						"Clicked",
						getString(R.string.phone_ga_od_event_reset_data_usage));
				break;
			case Activity.RESULT_CANCELED:
				// Cancelling the dialog re-enables the buttons that onClick disabled before it was
				// shown.
				resetButton.setEnabled(true);
				viewAppDataButton.setEnabled(true);
				break;
			}
		}
	}

	@Override
	public final void start(int type) {
		// Turns the loading indicator on; discard and put turn it off again.
		setVisible(true);
		setChecked2(true);
	}

	@Override
	public final Object fetch(int type) {
		switch (type) {
		case 0:
			// Reset the saved information of data usage
			BrataVioApp.getInstance().getActivityTracker().onStateChanged(13);
			AppDatabase.getInstance().clearUsage();

			UsageDatabase.vacuum();

			/**
			 * Clear the usage information of all networks
			 */
			for (String s : ResultCodes.NETWORK_TYPES) {
				// Each network type in ResultCodes.NETWORK_TYPES has its config, warned and
				// alert-sent flags turned off so that usage tracking starts over.
				dataUsageStore.setConfigEnabled(false, s);
				dataUsageStore.setDataUsageWarned(false, s);
				dataUsageStore.setMobileAlertSent(false, s);
			}

			BrataVioApp.getInstance().getNotificationManager()
					.hide(new NetworkSettingsStore()
							.createNotification("NETWORK_MOBILE", 1));
			BrataVioApp.getInstance().getNotificationManager()
					.hide(new NetworkSettingsStore()
							.createNotification("NETWORK_Wifi", 1));
			BrataVioApp
					.getInstance()
					.getNotificationManager()
					.hide(new NetworkSettingsStore()
							.createAlert("NETWORK_MOBILE"));
			BrataVioApp.getInstance().getNotificationManager()
					.hide(new NetworkSettingsStore().createAlert("NETWORK_Wifi"));

			dataUsageStore.setMonitorEnabled(false);
			NetworkMonitorSettings.getInstance().setMonitorEnabled(true);
			BrataVioApp.getInstance().getActivityTracker().enableFeature(13);
			break;
		case 1:
			// A floor of 40 MB keeps the y axis from collapsing when usage is low; toGraphValues
			// can only raise it.
			maxGraphValue = 40;
			usageLabels[0] = AppResources.getStringRes(
					R.string.phone_lbl_mobile);
			usageLabels[1] = AppResources.getStringRes(R.string.phone_lbl_wifi);
			reportColor = AppResources.getColorRes(R.color.phone_pf_report_fg);
			greyColor = AppResources.getColorRes(R.color.phone_dashboard_grey);
			UsageDatabase.clearUsageTables();
			ArrayList<HashMap<Integer, Long>> mobileUsageList = UsageDatabase.getUsageHistory("NETWORK_MOBILE");
			UsageDatabase.clearUsageTables();
			ArrayList<HashMap<Integer, Long>> wifiUsageList = UsageDatabase
					.getUsageHistory("NETWORK_Wifi");

			// The x array is sized from the Wi-Fi history and shared by both series.
			int[] xMobileCords = new int[wifiUsageList.size()];
			// Starting at 1 is enough because index 0 already defaults to 0, so each entry ends up
			// equal to its index.
			for (int i = 1; i < xMobileCords.length; i++) {
				xMobileCords[i] = i;
			}
			float[] yMobileCords = toGraphValues(mobileUsageList);

			// Same array object, not a copy; both series use identical x positions.
			int[] xWifiCords = xMobileCords;
			float[] yWifiCords = toGraphValues(wifiUsageList);
			/** Build the graph */
			graphTitleSize = (int) AppResources
					.getDimensionRes(R.dimen.phone_graph_title);
			int graphLabelsSize = (int) AppResources
					.getDimensionRes(R.dimen.phone_graph_label);
			int graphMarginTop = (int) AppResources
					.getDimensionRes(R.dimen.phone_graph_margin_top);
			int graphMarginLeft = (int) AppResources
					.getDimensionRes(R.dimen.phone_graph_margin_left);
			int graphMarginBottom = (int) AppResources
					.getDimensionRes(R.dimen.phone_graph_margin_bottom);
			int graphMarginRight = (int) AppResources
					.getDimensionRes(R.dimen.phone_graph_margin_right);
			int[] margins = { graphMarginTop, graphMarginLeft,
					graphMarginBottom, graphMarginRight };

			int[] colors = { AppResources.getColorRes(R.color.phone_progressbar_blue),
					AppResources.getColorRes(R.color.phone_orange) };
			MarkerStyle[] styles = {
					MarkerStyle.POINT,
					MarkerStyle.POINT };

			/** Get a new graph renderer. */
			usageGraph = new GraphRenderer();

			/**
			 * Customizations to make the chart look better on the device
			 * screen. This will set the properties of the series renderers
			 * created in the loop below.
			 */
			LineSeriesRenderer renderer;

			// Create a series renderer for each color
			for (int j = 0; j < colors.length; j++) {
				renderer = new LineSeriesRenderer();

				renderer.setColor(colors[j]);

				// Set the style for the current point
				renderer.setPointStyle(styles[j]);

				// Enabling filling the region under each point
				renderer.enableFillPoints();

				// Add the newly created series renderer to the graph renderer
				usageGraph.addSeriesRenderer(renderer);
			}

			// Apply the custom typeface, if one is available
			Typeface face = UiHelpers.loadCustomTypeface();
			if (face != null)
				usageGraph.setTextTypeface(face);

			// Setup customization parameters
			GraphRenderer seriesRenderer = usageGraph;
			seriesRenderer
					.setChartTitle(BrataVioApp.getInstance().getContext()
							.getString(R.string.phone_title_optimize_graph));
			seriesRenderer.setChartTitleTextSize((float) graphTitleSize);
			seriesRenderer.setAxesColor(reportColor); // chart
														// axis-marks
														// color
			seriesRenderer.applyStyle();
			seriesRenderer
					.setLabelsColor(AppResources.getColorRes(R.color.phone_text_primary));
			seriesRenderer.setYAxisMin(1.0);
			// Adds 10 MB of headroom above the highest bar: a 73 MB peak gives a y maximum of 83,
			// and low usage gives 50.
			maxGraphValue += 10;
			seriesRenderer.setYAxisMax((double) maxGraphValue);
			seriesRenderer.setYTitle(BrataVioApp.getInstance()
					.getContext()
					.getString(R.string.phone_lbl_optimize_network_graph_y));
			seriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
			seriesRenderer.setYLabelsColor(reportColor);
			seriesRenderer.setXAxisMin(0.0);
			seriesRenderer.setXAxisMax(30.0);
			seriesRenderer.hideXLabels();

			// Label every fifth day of the last 30 days
			Calendar calendar = Calendar.getInstance();
			// Starting 30 days back and stepping 5 days gives seven labels at x = 0, 5, ..., 30.
			// The last one falls on today, formatted as day number plus the default-locale month
			// abbreviation.
			calendar.add(Calendar.DAY_OF_MONTH, -30);
			for (int i = 0; i <= 30; i = i + 5) {
				seriesRenderer.addXTextLabel(i, calendar.get(Calendar.DAY_OF_MONTH) + " "
						+ new SimpleDateFormat("MMM").format(
								calendar.getTime()).toString());
				calendar.add(Calendar.DAY_OF_MONTH, 5);
			}
			seriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
			seriesRenderer.setXTitle("\n"
					+ BrataVioApp.getInstance().getContext()
							.getString(R.string.phone_lbl_optimize_days));
			seriesRenderer.setXLabelsColor(reportColor);
			seriesRenderer.setAxisTitleColor(reportColor);
			seriesRenderer.disablePan();
			seriesRenderer.disableZoom();
			seriesRenderer.setBackgroundColor(greyColor);
			seriesRenderer.setMargins(margins);
			seriesRenderer.setMarginsColor(greyColor);
			seriesRenderer.setAxisTitleTextSize((float) graphTitleSize);
			seriesRenderer.setLabelsTextSize((float) graphLabelsSize);
			seriesRenderer.applyStyle();

			SeriesDataset graph = buildBarGraph(
					usageLabels, xMobileCords, yMobileCords, xWifiCords,
					yWifiCords);

			ChartView mChartView = ChartBuilder
					.createChartView(BrataVioApp.getInstance()
							.getContext(), graph, usageGraph);
			// The chart view is never attached to a window. Its drawing cache is built here so
			// put can lay it out and copy it into a bitmap.
			mChartView.setDrawingCacheEnabled(true);
			mChartView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			mChartView.buildDrawingCache(true);
			graphBitmap = mChartView;
			break;
		}
		// The result is not read by put; the work is kept in fields instead.
		return true;
	}

	@Override
	public final void discard(int type) {
		// Runs instead of put when a load is dropped, and only clears the loading indicator.
		setVisible(false);
		setChecked2(false);
	}

	@Override
	public final void put(int type, Object result) {
		// Clearing the slot first lets a later bindViews start a new load without cancelling a
		// finished one.
		loadTask = null;
		setVisible(false);
		setChecked2(false);

		switch (type) {
		case 0: {
			UiHelpers.showCenteredToast(
					getString(R.string.phone_msg_pf_reset_successful),
					Toast.LENGTH_SHORT);
			// bindViews enables the buttons only when the monitor is on, so they are forced back
			// on afterwards.
			bindViews();
			resetButton.setEnabled(true);
			viewAppDataButton.setEnabled(true);
		}
			break;
		case 1: {
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			int displayWidth = 0;
			// API levels below 11 read the width from the older getWidth call; later ones use
			// getSize.
			if (Build.VERSION.SDK_INT < 11) {
				displayWidth = display.getWidth();
			} else {
				Point size = new Point();
				display.getSize(size);
				displayWidth = size.x;
			}
			int height = (int) getResources().getDimension(
					R.dimen.phone_graph_height);
			// The chart view is never attached to a window, so it has to be laid out at the
			// display width and graph height before toBitmap can draw it.
			graphBitmap.layout(0, 0, displayWidth, height);
			graphImage.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			graphImage.setImageBitmap(graphBitmap.toBitmap());
			// Cleared once the bitmap is set; the next bindViews looks the view up again.
			graphImage = null;
		}
			break;
		}
	}

	@Override
	public final int onEvent(int msgId, Object msg) {
		switch (msgId) {
		case 46: {
			Logger.log("NETWORK_MONITOR", 3, "Summary Screen Refreshed !!");
			getActivity().runOnUiThread(new RefreshSummaryRunnable(this));
		}
			break;
		}
		// Every message, handled or not, gets the same return value of 2.
		return 2;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any pending reset or chart load so its callbacks do not reach a destroyed
		// fragment.
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
		EventBus.getInstance().unregister(this, 950);
	}

	@Override
	public void onClick(View v) {
		final int iBtnId = v.getId();
		if (iBtnId == R.id.btnNetworkMonitorReset) {
			// Both buttons stay disabled while the confirmation is open; onActivityResult2 or put
			// enables them again.
			resetButton.setEnabled(false);
			viewAppDataButton.setEnabled(false);
			showResetConfirmation(v);
		} else if (iBtnId == R.id.btnViewAppData) {
			// The app-usage screen opens only when per-app statistics are available; otherwise a
			// toast is shown.
			boolean isUsageAvailable = NetworkSettingsStore.hasUidStats();
			if(isUsageAvailable){
				Fragment appDataFragment = Fragment.instantiate(
						getActivity(), AppDataUsageFragment.class.getName());
				showFragment(appDataFragment);
			}else{
				UiHelpers.showCenteredToastById(
						R.string.phone_lbl_od_app_usage_not_supported,
						Toast.LENGTH_SHORT);
			}
		} else if (iBtnId == R.id.tvThirdPartyAppCount) {
			Fragment thirdPartyApps = Fragment.instantiate(getActivity(),
					ThirdPartyAppsFragment.class.getName());
			showFragment(thirdPartyApps);
		} else if (iBtnId == R.id.llMobileSummaryNotSet) {
			Intent networkSettIntent = new Intent(getActivity(),
					ScrSettingsHome.class);
			// CLEAR_TOP and SINGLE_TOP reuse an existing settings activity in the task instead of
			// stacking a new one.
			networkSettIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			networkSettIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The detail screen for this network type opens only when the monitor and this type's
			// config are both enabled; otherwise the general network settings fragment opens.
			if (dataUsageStore.isMonitorEnabled()) {
				if (dataUsageStore
						.getConfigEnabled("NETWORK_MOBILE")) {
					networkSettIntent.putExtra("fragmentclass",
							NetworkDetailFragment.class.getName());
					Bundle arguments = new Bundle();
					arguments
							.putString("networktype",
									"NETWORK_MOBILE");
					networkSettIntent.putExtra("fragmentarguments", arguments);
				} else
					networkSettIntent.putExtra("fragmentclass",
							NetworkSettingsFragment.class.getName());

				AppPrefs.launchIntent(getActivity(), this,
						networkSettIntent);
			} else {
				networkSettIntent.putExtra("fragmentclass",
						NetworkSettingsFragment.class.getName());
				AppPrefs.launchIntent(getActivity(), this,
						networkSettIntent);
			}
		} else if (iBtnId == R.id.llWiFiSummaryNotSet) {
			Intent networkSettIntent = new Intent(getActivity(),
					ScrSettingsHome.class);
			networkSettIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			networkSettIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (dataUsageStore.isMonitorEnabled()) {
				if (dataUsageStore
						.getConfigEnabled("NETWORK_Wifi")) {
					networkSettIntent.putExtra("fragmentclass",
							NetworkDetailFragment.class.getName());
					Bundle arguments = new Bundle();
					arguments
							.putString("networktype",
									"NETWORK_Wifi");
					networkSettIntent.putExtra("fragmentarguments", arguments);
				} else
					networkSettIntent.putExtra("fragmentclass",
							NetworkSettingsFragment.class.getName());
				AppPrefs.launchIntent(getActivity(), this,
						networkSettIntent);
			} else {
				networkSettIntent.putExtra("fragmentclass",
						NetworkSettingsFragment.class.getName());
				AppPrefs.launchIntent(getActivity(), this,
						networkSettIntent);
			}
		}else if (iBtnId == R.id.btnSpeedUp) {
			showResetConfirmation(v);
		}
	}

}
