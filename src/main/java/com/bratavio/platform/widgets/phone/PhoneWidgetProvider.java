/*
 * Forwards each Android widget lifecycle callback to the shared PhoneWidgetController instance and
 * keeps no state of its own. Android calls onEnabled when the first widget instance is placed and
 * onDisabled when the last one is removed.
 */
package com.bratavio.platform.widgets.phone;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

public class PhoneWidgetProvider extends AppWidgetProvider {

    public PhoneWidgetProvider() {
    }
    
    @Override
	public void onEnabled(Context context) {
    	
    	PhoneWidgetController.getInstance().onWidgetEnabled();
    }    

    @Override
	public void onDisabled(Context context) {

    	PhoneWidgetController.getInstance().onWidgetDisabled();
    }    	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		PhoneWidgetController.getInstance().onWidgetUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

		// Only the widget id is passed on; the new options bundle is dropped.
		PhoneWidgetController.getInstance().onWidgetOptionsChanged(context, appWidgetManager, appWidgetId);		
	}	
}
