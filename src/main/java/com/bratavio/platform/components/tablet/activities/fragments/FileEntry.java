/*
 * Holds one file path, its name and a selected flag for the RemoteWipeFragment file list; each new
 * entry starts unselected.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

public final class FileEntry
{
	final RemoteWipeFragment owner;
	public String path;
	public String name;
	public boolean selected;
	
	public FileEntry(RemoteWipeFragment rwf, String file, String string)
	{
		owner = rwf;
		path = file ;
		name = string ;
		selected = false;
	}
}
