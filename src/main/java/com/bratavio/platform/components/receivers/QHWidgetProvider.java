package com.bratavio.platform.components.receivers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.bratavio.platform.widgets.phone.PhoneWidget;

/**
 * Forwards widget lifecycle callbacks to the PhoneWidget singleton. onEnabled and
 * onDisabled fire for the first widget added and the last one removed.
 */
public class QHWidgetProvider extends AppWidgetProvider {

	@Override
	public void onEnabled(Context context) {
		PhoneWidget.getInstance().onWidgetEnabled();
	}

	@Override
	public void onDisabled(Context context) {
		PhoneWidget.getInstance().onWidgetDisabled();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		PhoneWidget.getInstance().updateWidgets(context, appWidgetManager, appWidgetIds);
	}
}
