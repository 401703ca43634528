/*
 * Static helpers that build server link strings. Each URL getter resumes the scan engine, takes a
 * base path from the engine directory, wraps it in a LinkInfo and asks for one link by a numeric
 * id and a name. The email update link chooses one of three ids from the build target and the app
 * mode and logs the chosen URL.
 */
package com.bratavio.platform.utils;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.engine.ScanEngine;

public final class ServerLinks {
    /**
     * Link names passed to GetUrl alongside the numeric ids; the other names are written inline.
     */
    private static final String SubmitTicket = "SubmitTicket";
    private static final String RecoveryCode = "RecoveryCode";
    private static final String ActivateFDN = "ActivateFDN";

    public static final String getBaseUrl() {
        // Runs before every lookup, since each URL getter gets its base path here.
        ScanEngine.getInstance().resume();
        return ManagedFile.joinPath(ScanEngine.getEngineDir(), null);
    }

    public static final String getSupportEmailUrl() {
        LinkInfo linkInfo = new LinkInfo(ServerLinks.getBaseUrl());
        return linkInfo.GetUrl(6, "SupportEmail");
    }

    public static final String getSubmitTicketUrl() {
        LinkInfo linkInfo = new LinkInfo(ServerLinks.getBaseUrl());
        return linkInfo.GetUrl(8, SubmitTicket);
    }

    public static final String getRecoveryCodeUrl() {
        LinkInfo linkInfo = new LinkInfo(ServerLinks.getBaseUrl());
        return linkInfo.GetUrl(9, RecoveryCode);
    }

    public static final String getEmailUpdationUrl() {
        LinkInfo linkInfo = new LinkInfo(ServerLinks.getBaseUrl());
        String string;
        // Build target 2 is checked first, so mode 3 matters only for other targets.
        if (BuildSettings.getBuildTarget() == 2) {
            // Each branch calls GetUrl twice with the same arguments, once for the log and once
            // for the return value.
            Logger.log("LOGGER", 1, "getEmailUpdationUrl: UPDATE_USER_DETAILS_MARKET url = " + linkInfo.GetUrl(21, "MarketUpdateUserDetails"));
            string = linkInfo.GetUrl(21, "MarketUpdateUserDetails");
        } else if (AppConfig.getInstance().getMode() == 3) { // 3 is the FDN registration mode (LicenseManager4.requestServer)
            Logger.log("LOGGER", 1, "getEmailUpdationUrl: UPDATE_USER_DETAILS_FOR_FDN url = " + linkInfo.GetUrl(26, "FDNUpdateUserDetails"));
            string = linkInfo.GetUrl(26, "FDNUpdateUserDetails");
        } else {
            Logger.log("LOGGER", 1, "getEmailUpdationUrl: UPDATE_USER_DETAILS_NORMAL url = " + linkInfo.GetUrl(19, "UpdateUserDetails"));
            string = linkInfo.GetUrl(19, "UpdateUserDetails");
        }
        return string;
    }

    public static final String getMobCloudUrl() {
        LinkInfo linkInfo = new LinkInfo(ServerLinks.getBaseUrl());
        // The only getter here that uses GetMiscUrl instead of GetUrl.
        return linkInfo.GetMiscUrl(2, "MobCloud");
    }

    /**
     * The part BuyNowFragment appends to the "RenewSite" link: the stored product key as a
     * query ("?PK=" and the key without '-'), so the shop page can offer the renewal of that
     * licence; empty while no key is stored.
     */
    public static final String getRenewPath() {
        String productKey = AppConfig.getInstance().getProductKey();
        if (StringUtils.isEmpty(productKey)) {
            return "";
        }
        // Example: "AB-12-CD" becomes "?PK=AB12CD".
        return "?PK=" + productKey.replace("-", "");
    }

    public static final String getActivateFdnUrl() {
        LinkInfo linkInfo = new LinkInfo(ServerLinks.getBaseUrl());
        return linkInfo.GetUrl(25, ActivateFDN);
    }
}
