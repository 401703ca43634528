// Stand-in for the native web security engine (com.bratavio.websec, libwebsec.so), which is not
// part of this build. A small working replacement written from its callers (WebSecurityService,
// PersonalSecurityService, PushHelper, CategoryLoadTask): it keeps the protection flags, the
// restricted and excluded site lists and the parental categories it is given, and rates a URL:
// result 4 for a site on the restricted list (while restriction is on), 5 with the category name
// for a site of a blocked category (while category restriction is on), 6 for a rated site that is
// not blocked and 9 for an unrated one; an excluded site is never blocked. Which category a site
// belongs to is read from the engine's category database, the file wscategories.dat in the engine
// folder given at initialisation (one "site categoryId" per line); there is no threat database,
// so no site is rated phishing (1) or malware (2, 3). Error code 1 (WSError.SUCCESS) on every call.
package com.bratavio.websec;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class WSWebSec {

    /** The engine's category database, in the engine folder. */
    public static final String CATEGORY_DATABASE = "wscategories.dat";

    /** Result codes the app reads. */
    public static final int RESULT_RESTRICTED_SITE = 4;
    public static final int RESULT_RESTRICTED_CATEGORY = 5;
    public static final int RESULT_SAFE = 6;
    public static final int RESULT_UNKNOWN = 9;

    /** The parental categories: id and name; none is blocked until set (the system default). */
    private static final Object[][] CATEGORIES = {
            { 1, "Adult content" }, { 2, "Gambling" }, { 3, "Violence" }, { 4, "Drugs" },
            { 5, "Weapons" }, { 33, "Social networking" } };

    private boolean browsingProtection;
    private boolean phishingProtection;
    private boolean restrictWebsites;
    private boolean restrictCategory;
    private String[] restrictedSites;
    private String[] excludedSites;
    private final Map<Integer, Boolean> allowed = new LinkedHashMap<Integer, Boolean>();
    private final Map<String, Integer> siteCategories = new HashMap<String, Integer>();

    public WSWebSec(Context context) {
        resetCategories();
    }

    private void resetCategories() {
        for (Object[] category : CATEGORIES) {
            allowed.put((Integer) category[0], Boolean.TRUE);
        }
    }

    public synchronized boolean WSInitWebSecurity(String enginePath, boolean browsingProtection,
            boolean phishingProtection, boolean restrictWebsites, boolean restrictCategory, String[] restrictedSites,
            String[] excludedSites, WSError error) {
        this.browsingProtection = browsingProtection;
        this.phishingProtection = phishingProtection;
        this.restrictWebsites = restrictWebsites;
        this.restrictCategory = restrictCategory;
        this.restrictedSites = restrictedSites;
        this.excludedSites = excludedSites;
        siteCategories.clear();
        if (enginePath != null) {
            File database = new File(enginePath, CATEGORY_DATABASE);
            if (database.isFile()) {
                try {
                    BufferedReader in = new BufferedReader(new FileReader(database));
                    try {
                        String line;
                        while ((line = in.readLine()) != null) {
                            String[] parts = line.trim().split("\\s+");
                            if (parts.length == 2) {
                                siteCategories.put(host(parts[0]), Integer.valueOf(parts[1]));
                            }
                        }
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    siteCategories.clear();
                }
            }
        }
        if (error != null) {
            error.iErrorCode = WSError.SUCCESS;
        }
        return true;
    }

    public synchronized void WSScanURL(String url, WSResult result, WSVirusName virusName,
            WSCategoryName categoryName, WSError error) {
        String host = host(url);
        Integer category = null;
        for (Map.Entry<String, Integer> site : siteCategories.entrySet()) {
            if (matches(host, site.getKey())) {
                category = site.getValue();
            }
        }
        int code = category == null ? RESULT_UNKNOWN : RESULT_SAFE;
        if (!listed(host, excludedSites)) {
            if (restrictWebsites && listed(host, restrictedSites)) {
                code = RESULT_RESTRICTED_SITE;
            } else if (restrictCategory && category != null && !isAllowed(category.intValue())) {
                code = RESULT_RESTRICTED_CATEGORY;
                if (categoryName != null) {
                    categoryName.strCategoryName = name(category.intValue());
                }
            }
        }
        if (result != null) {
            result.iResultCode = code;
        }
        if (error != null) {
            error.iErrorCode = WSError.SUCCESS;
        }
    }

    /** The parental categories; restrictedBySystem gives them as the system default sets them. */
    public synchronized WSCategory[] WSGetCategories(boolean restrictedBySystem) {
        if (restrictedBySystem) {
            resetCategories();
        }
        WSCategory[] list = new WSCategory[CATEGORIES.length];
        for (int i = 0; i < list.length; i++) {
            list[i] = new WSCategory();
            list[i].m_iCategoryID = ((Integer) CATEGORIES[i][0]).intValue();
            list[i].m_strCategoryname = (String) CATEGORIES[i][1];
            list[i].m_bAllow = isAllowed(list[i].m_iCategoryID);
        }
        return list;
    }

    public synchronized boolean WSSetCategory(int categoryId, boolean allow) {
        if (!allowed.containsKey(Integer.valueOf(categoryId))) {
            return false;
        }
        allowed.put(Integer.valueOf(categoryId), Boolean.valueOf(allow));
        return true;
    }

    public synchronized boolean WSSetBrowsingProtection(boolean enabled) {
        browsingProtection = enabled;
        return true;
    }

    public synchronized boolean WSSetPhishingProtection(boolean enabled) {
        phishingProtection = enabled;
        return true;
    }

    public synchronized boolean WSSetRestrictCategory(boolean enabled) {
        restrictCategory = enabled;
        return true;
    }

    public synchronized boolean WSSetRestrictWebsites(boolean enabled) {
        restrictWebsites = enabled;
        return true;
    }

    public synchronized boolean WSSetRestrictedWebsites(String[] sites) {
        restrictedSites = sites;
        return true;
    }

    public synchronized boolean WSSetExcludeWebsites(String[] sites) {
        excludedSites = sites;
        return true;
    }

    /** The user trusts the site of the URL: it joins the excluded sites. */
    public synchronized boolean WSWhiteListURL(String url) {
        int n = excludedSites == null ? 0 : excludedSites.length;
        String[] sites = new String[n + 1];
        for (int i = 0; i < n; i++) {
            sites[i] = excludedSites[i];
        }
        sites[n] = host(url);
        excludedSites = sites;
        return true;
    }

    public String WSFormatUrl(String url) {
        return url;
    }

    private boolean isAllowed(int categoryId) {
        Boolean allow = allowed.get(Integer.valueOf(categoryId));
        return allow == null || allow.booleanValue();
    }

    private static String name(int categoryId) {
        for (Object[] category : CATEGORIES) {
            if (((Integer) category[0]).intValue() == categoryId) {
                return (String) category[1];
            }
        }
        return null;
    }

    private static boolean listed(String host, String[] sites) {
        for (int i = 0; sites != null && i < sites.length; i++) {
            if (sites[i] != null && matches(host, host(sites[i]))) {
                return true;
            }
        }
        return false;
    }

    /** The site or one of its subdomains. */
    private static boolean matches(String host, String site) {
        return site.length() > 0 && (host.equals(site) || host.endsWith("." + site));
    }

    /** The host of a URL or site entry, lower case, without "www.". */
    private static String host(String url) {
        String host = url.trim().toLowerCase(Locale.ENGLISH);
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        for (char end : new char[] { '/', '?', '#', ':' }) {
            int at = host.indexOf(end);
            if (at >= 0) {
                host = host.substring(0, at);
            }
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }
}
