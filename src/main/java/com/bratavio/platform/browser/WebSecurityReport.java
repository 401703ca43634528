/*
 * Holds one web-security event as an AlertInfo and reuses its inherited fields. totalSize carries
 * the timestamp, name is returned as the version and usedSize as the virus database. The
 * seven-argument constructor only stores raw values. The ten-argument one also turns the type code
 * into localized type and activity names, and subType 1 into an action name. The shared
 * description and reason strings are read from the app context when the class is first loaded.
 */
package com.bratavio.platform.browser;

import com.bratavio.mobsec.core.AlertInfo;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.DateUtils2;

public final class WebSecurityReport extends AlertInfo {
   /**
    * Read once when the class is loaded, like the strings in the static block, so the app
    * singleton must already have a context.
    */
   public static final String DATE_FORMAT = AppResources.getStringRes(R.string.format_date_reports);
   public static final String DESCRIPTION_BROWSE_PROTECTED;
   public static final String DESCRIPTION_PHISHY_WEBSITE;
   public static final String DESCRIPTION_RESTRICTED_WEBSITE;
   public static final String REASON_BROWSING_PROTECTION_CHANGED;
   public static final String REASON_PHISHING_PROTECTION_CHANGED;
   public static final String REASON_RESTRICT_ACCESS_CHANGED;
   public static final String REASON_WEBSITE_CATEGORY_CHANGED;
   private String actionName;
   private String activityName;
   private String detail;
   private int priority;
   private int reportId;
   private int subType;
   private String typeName;
   private int type;
   private String url;
   private String reportFor;

   static {
      DESCRIPTION_PHISHY_WEBSITE = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_description_phishy_website);
      REASON_PHISHING_PROTECTION_CHANGED = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_reason_enable_phishing_protection_setting_changed);
      DESCRIPTION_BROWSE_PROTECTED = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_description_browse_protected);
      REASON_BROWSING_PROTECTION_CHANGED = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_reason_enable_browsing_protection_setting_changed);
      REASON_RESTRICT_ACCESS_CHANGED = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_reason_restrict_access_to_websites_setting_changed);
      DESCRIPTION_RESTRICTED_WEBSITE = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_description_restricted_website);
      REASON_WEBSITE_CATEGORY_CHANGED = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_reason_website_category_setting_changed);
   }

   /**
    * Calls the seven-argument constructor first, then adds reportId, name and usedSize. It sets
    * totalSize, detail and sourceType again with the same values.
    */
   public WebSecurityReport(int reportId, String name, long usedSize, long totalSize, String url, int type, int subType, String detail, int priority, int sourceType) {
      this(totalSize, url, type, subType, detail, priority, sourceType);
      this.reportId = reportId;
      this.name = name;
      this.usedSize = usedSize;
      this.totalSize = totalSize;
      this.detail = detail;
      this.sourceType = sourceType;
      // Types 2 and 3 share the browsing-protection texts. Any type other than 1, 2, 3, 4, 5 or
      // 100 leaves typeName and activityName null.
      switch(type) {
      case 1:
         this.typeName = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_type_phishing_protection);
         this.activityName = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_activity_AP_website);
         break;
      case 2:
      case 3:
         this.typeName = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_type_browsing_protection);
         this.activityName = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_activity_accessed_BP_website);
         break;
      case 4:
         this.typeName = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_type_block_particular_website);
         this.activityName = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_activity_accessed_restricted_website);
         break;
      case 5:
         this.typeName = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_type_parental_block);
         this.activityName = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_activity_blocked_cat);
         break;
      case 100:
         this.typeName = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_web_security_settings);
         this.activityName = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_type_websec_settings_changed);
      }

      this.url = url;
      // Only subType 1 gets an action name; every other value leaves actionName null.
      switch(subType) {
      case 1:
         this.actionName = BrataVioApp.getInstance().getContext().getString(R.string.msg_report_websec_action);
      default:
      }
   }

   /**
    * Leaves typeName, activityName, actionName, name and usedSize unset, and reportId at 0.
    * Reports built this way, as in reportSettingChange, carry no resolved display names.
    */
   public WebSecurityReport(long totalSize, String url, int type, int subType, String detail, int priority, int sourceType) {
      this.totalSize = totalSize;
      this.url = url;
      this.type = type;
      this.subType = subType;
      this.detail = detail;
      this.priority = priority;
      this.sourceType = sourceType;
   }

   public final String getActionName() {
      return this.actionName;
   }

   public final String getActivityName() {
      return this.activityName;
   }

   public final String getDetail() {
      return this.detail;
   }

   /**
    * Formats the value held in totalSize, which is the event's timestamp, using style 2.
    */
   public final String getFormattedDate() {
      return DateUtils2.formatTimeStyle(this.totalSize, 2);
   }

   /**
    * Returns reportId, not a separate level value; it is 0 for reports made with the
    * seven-argument constructor.
    */
   @Override
   public final int getLevel() {
      return this.reportId;
   }

   public final int getPriority() {
      return this.priority;
   }

   @Override
   public final int getSourceType() {
      return this.sourceType;
   }

   public final int getSubType() {
      return this.subType;
   }

   public final String getTypeName() {
      return this.typeName;
   }

   public final String getUrl() {
      return this.url;
   }

   public final int getType() {
      return this.type;
   }

   /**
    * Returns the inherited name field set by the ten-argument constructor.
    */
   public final String getVersion() {
      return this.name;
   }

   /**
    * Returns the inherited usedSize field; it is 0 unless the ten-argument constructor set it.
    */
   public final long getVirusDatabase() {
      return this.usedSize;
   }

   /**
    * Reads totalSize; reportSettingChange fills it with System.currentTimeMillis().
    */
   public final long getTimestamp() {
      return this.totalSize;
   }

   /**
    * Null until setReportFor is called, because neither constructor sets it.
    */
   public final String getReportFor() {
      return this.reportFor;
   }

   public final void setReportFor(String reportFor) {
      this.reportFor = reportFor;
   }
}
