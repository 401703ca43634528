package com.bratavio.platform.engine;

import com.bratavio.platform.AppContextHolder;

public final class StringResources
{
	/**
	 * Resolves resId through the application context. An unknown id throws
	 * Resources.NotFoundException.
	 */
	public static String getString3(int resId)
	{
		return AppContextHolder.getInstance().getContext().getResources().getString(resId);
	}
}
