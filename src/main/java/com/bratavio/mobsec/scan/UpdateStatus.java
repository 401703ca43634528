/*
 * Describes the outcome of an update as an alert: it carries kind, state, progress and byte
 * counts, and it derives a localized title and description from the state code. The localized
 * strings are read once into static fields when the class is initialized. All three public
 * constructors funnel into the private one, which puts some arguments in AlertInfo's inherited
 * fields and the rest in its own. The getFormatted methods pass the stored sizes through
 * DateUtils2.formatTimeStyle with style 2.
 */
package com.bratavio.mobsec.scan;

import com.bratavio.mobsec.core.AlertInfo;
import com.bratavio.platform.R;
import com.bratavio.platform.engine.StringResources;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.DateUtils2;

public final class UpdateStatus extends AlertInfo {

    /**
     * These strings are fixed when the class loads, so a later change to the resources does not
     * reach them.
     */
    private static final String updateSuccessMessage = StringResources.getString3(R.string.STR_UPDATE_SUCCESSFULL);
    private static final String updateFailedMessage = StringResources.getString3(R.string.STR_UPDATE_FAILED);
    private static final String upToDateMessage = StringResources.getString3(R.string.STR_UP_TO_DATE);
    private static final String statusUpdateSuccessMessage = StringResources.getString3(R.string.STATUS_UPDATE_SUCCESSFULL);
    private static final String statusUpdateFailedMessage = StringResources.getString3(R.string.STATUS_UPDATE_FAILED);
    private static final String statusUpToDateMessage = StringResources.getString3(R.string.STATUS_UP_TO_DATE);

    public static final String notRegisteredError = StringResources.getString3(R.string.NOT_REGISTERED_ERROR);
    public static final String applicationExpiredError = StringResources.getString3(R.string.APPLICATION_EXPIRED_ERROR);
    public static final String updateEngineError = StringResources.getString3(R.string.UPDATE_ENGINE_ERROR);
    public static final String upToDateText = StringResources.getString3(R.string.UP_TO_DATE_MESSAGE);
    public static final String updateNotAvailableMessage = StringResources.getString3(R.string.UPDATE_NOT_AVAILABLE_MESSAGE);
    public static final String platformVersion = UiHelpers.getLicenseStatusMessage();
    public static final String suspendedError = StringResources.getString3(R.string.SUSPENDED_ERROR);
    public static final String networkError = StringResources.getString3(R.string.lbl_update_network_error);
    public static final String wifiError = StringResources.getString3(R.string.lbl_update_wifi_error);
    public static final String mobNetworkError = StringResources.getString3(R.string.lbl_update_mob_network_error);

    private String message1;
    private String title;
    private String description;
    /**
     * Every constructor ends in the private one, which overwrites these defaults.
     */
    private long sizeBytes = 0;
    private long totalBytes = 0;
    private int progress = 0;
    private int state = 0;
    private int kind = 0;

    public UpdateStatus(int kind, int state, long fileSize, long sizeBytes,
            long totalBytes, String message1, String message2, long elapsed,
            int preRebootSize) {
        // This path always sets progress to 0.
        this(kind, state, 0, fileSize, sizeBytes, totalBytes, message1, message2,
                elapsed, preRebootSize);
    }

    /**
     * fileSize, message2, elapsed and preRebootSize are kept in AlertInfo's totalSize, name, usedSize
     * and sourceType. state alone picks title and
     * description: 1 is success, 2 and 4 are failure, 3 is up to date, and any other value gives
     * "None".
     */
    private UpdateStatus(int kind, int state, int progress, long fileSize,
            long sizeBytes, long totalBytes, String message1, String message2,
            long elapsed, int preRebootSize) {
        this.totalSize = fileSize;
        this.name = message2;
        this.usedSize = elapsed;
        // preRebootSize is kept as sourceType.
        this.sourceType = preRebootSize;

        this.kind = kind;
        this.state = state;
        this.progress = progress;
        this.sizeBytes = sizeBytes;
        this.totalBytes = totalBytes;
        // Cases 2 and 4 give the same text, so the title cannot tell them apart; state keeps the
        // difference.
        switch (state) {
        case 4:
            this.title = updateFailedMessage;
            this.description = statusUpdateFailedMessage;
            break;
        case 3:
            this.title = upToDateMessage;
            this.description = statusUpToDateMessage;
            break;
        case 1:
            this.title = updateSuccessMessage;
            this.description = statusUpdateSuccessMessage;
            break;
        case 2:
            this.title = updateFailedMessage;
            this.description = statusUpdateFailedMessage;
            break;
        default:
            // The literal "None" is not taken from the string resources.
            this.title = "None";
            this.description = "None";
            break;
        }
        this.message1 = message1;
    }

    /**
     * Here the int argument becomes progress, not state. State is fixed at 4, so the title is the
     * failure text. message2 goes to message1, and description goes to AlertInfo's name, while the
     * description field comes from the switch. For example, (50, 1024, "a", "b") gives state 4,
     * progress 50, message1 "a" and name "b".
     */
    public UpdateStatus(int status, long fileSize, String message2,
            String description) {
        this(0, 4, status, fileSize, 0, 0, message2, description,
                0, 0);
    }

    /**
     * Here status is the state code that picks the title, and kind, progress, elapsed and
     * preRebootSize are all 0. As with the other public constructor, message2 goes to message1 and
     * description goes to name.
     */
    public UpdateStatus(int status, long fileSize, long sizeBytes,
            long totalBytes, String message2, String description) {
        this(0, status, 0, fileSize, sizeBytes, totalBytes, message2, description, 0,
                0);
    }

    public final int getKind() {
        return kind;
    }

    public final int getState() {
        return state;
    }

    public final int getProgress() {
        return progress;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final long getSizeBytes() {
        return sizeBytes;
    }

    public final long getTotalBytes() {
        return totalBytes;
    }

    /**
     * totalSize holds the fileSize constructor argument; all three formatters use the same call
     * and style.
     */
    public final String getFormattedFileSize() {
        return DateUtils2.formatTimeStyle(totalSize, 2);
    }

    public final String getFormattedSizeBytes() {
        return DateUtils2.formatTimeStyle(sizeBytes, 2);
    }

    public final String getFormattedTotalBytes() {
        return DateUtils2.formatTimeStyle(totalBytes, 2);
    }

    public final String getMessage1() {
        return message1;
    }

}
