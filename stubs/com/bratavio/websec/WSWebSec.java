// Stand-in for the native web security engine (com.bratavio.websec, libwebsec.so), which is not
// part of this build. No engine library is present, so the engine behaves as one that failed to
// load: initialisation and scans report error code WSError.ENGINE_NOT_LOADED, no categories are
// available (null) and every setting call answers false. WSFormatUrl hands the URL back as given.
package com.bratavio.websec;

import android.content.Context;

public class WSWebSec {

    public WSWebSec(Context context) {
    }

    public boolean WSInitWebSecurity(String enginePath, boolean browsingProtection, boolean phishingProtection,
            boolean restrictWebsites, boolean restrictCategory, String[] restrictedSites, String[] excludedSites,
            WSError error) {
        if (error != null) {
            error.iErrorCode = WSError.ENGINE_NOT_LOADED;
        }
        return false;
    }

    public void WSScanURL(String url, WSResult result, WSVirusName virusName, WSCategoryName categoryName,
            WSError error) {
        if (error != null) {
            error.iErrorCode = WSError.ENGINE_NOT_LOADED;
        }
    }

    public WSCategory[] WSGetCategories(boolean restrictedBySystem) {
        return null;
    }

    public boolean WSSetCategory(int categoryId, boolean allow) {
        return false;
    }

    public boolean WSSetBrowsingProtection(boolean enabled) {
        return false;
    }

    public boolean WSSetPhishingProtection(boolean enabled) {
        return false;
    }

    public boolean WSSetRestrictCategory(boolean enabled) {
        return false;
    }

    public boolean WSSetRestrictWebsites(boolean enabled) {
        return false;
    }

    public boolean WSSetRestrictedWebsites(String[] sites) {
        return false;
    }

    public boolean WSSetExcludeWebsites(String[] sites) {
        return false;
    }

    public String WSFormatUrl(String url) {
        return url;
    }
}
