/*
 * Holds one row of the app exclusion list: package name, display name, icon, location text and a
 * visibility flag. It also keeps a back reference to the owning AvExclusionAppsFragment and a
 * selection flag that starts cleared.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.graphics.drawable.Drawable;

public final class AppExclusionItem
{
    final AvExclusionAppsFragment aExclusionAppsFragment;
    public String appName;
    public String packageName;
    public Drawable icon;
    public boolean selected; 
    public String location;
    public boolean visible;
   
    public AppExclusionItem(AvExclusionAppsFragment av, String pkgName,  String app_name, Drawable imgId,String location,boolean visible)
    {  
        aExclusionAppsFragment = av;
        packageName = pkgName;
        appName = app_name;
        icon=imgId;
        selected=false;
        this.location=location;
        this.visible=visible;
    }
}
