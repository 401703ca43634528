/*
 * Looks up a localized string by its resource id through the application's context.
 */
package com.bratavio.platform.engine;

import com.bratavio.platform.app.BrataVioApp;

public final class StringResources
{
	public static String getString3(int resId)
	{
		return BrataVioApp.getInstance().getContext().getResources().getString(resId);
	}
}
