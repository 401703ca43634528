package com.bratavio.platform.settings;

import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.SettingsFile;

public abstract class AbstractSettings extends SettingsModel
{
	/**
	 * Drops the stored channel for path and then rereads, so settings come from whatever now backs
	 * that path.
	 */
	protected final void loadFile(String path)
	{
		BrataVioApp.getInstance().getVersionChecker().removeChannel(path);
		this.readSettings();
	}
	/**
	 * Removes every listed channel first, then rereads once.
	 */
	public final void deleteFiles(String...files)
	{
		for(int i = 0; i < files.length; i++)
		{
			BrataVioApp.getInstance().getVersionChecker().removeChannel(files[i]);
		}
		this.readSettings();
	}
	
	public static SettingsFile forPath(String path)
	{
		return new SettingsFile(path);
	}
}
