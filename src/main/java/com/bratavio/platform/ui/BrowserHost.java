package com.bratavio.platform.ui;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

/**
 * Each label is read once, when this class is first loaded, from the application context.
 * AppContextHolder must already hold a context at that point, or loading the class fails. The
 * strings keep the locale of that moment and do not follow later language changes. The fields are
 * public and not final, so any assignment changes the label for every user of the class.
 */
final class BrowserHost
{
	/**
	 * Device is not secure.
	 */
	public static String phoneNotSecure = BrataVioApp.getInstance().getContext().getString(R.string.lbl_phone_not_secure);
  
  /**
   * Device is secure.
   */
  public static String phoneIsSecure = BrataVioApp.getInstance().getContext().getString(R.string.lbl_phone_is_secure);
  
  /**
   * Device virus database is not updated.
   */
  public static String dbstVirusDatabaseNotUpdated =  BrataVioApp.getInstance().getContext().getString(R.string.lbl_dbst_virus_database_not_updated);
  
  /**
   * Virus protection is turned off message.
   */
  public static String dbstVirusProtectionTurnedOff =  BrataVioApp.getInstance().getContext().getString(R.string.lbl_dbst_virus_protection_turned_off);
  
  /**
   * Trial period has expired. 
   */
  public static String dbstTrialExpired =  BrataVioApp.getInstance().getContext().getString(R.string.lbl_dbst_trial_expired);
  
  /**
   * Licence has expired. 
   */
  public static String dbstLicenseExpired =  BrataVioApp.getInstance().getContext().getString(R.string.lbl_dbst_license_expired);
  
  /**
   * Trial period is about to expire.
   */
  public static String dbstTrialPeriodToExpire =  BrataVioApp.getInstance().getContext().getString(R.string.lbl_dbst_trial_period_to_expire);
  
  /**
   * Trial period is about to expire today.
   */
  public static String dbstTrialPeriodToExpireToday =  BrataVioApp.getInstance().getContext().getString(R.string.lbl_dbst_trial_period_to_expire_today);
  
  /**
   * Licence is about to expire.
   */
  public static String dbstLicenseToExpireIn =  BrataVioApp.getInstance().getContext().getString(R.string.lbl_dbst_license_to_expire_in);
  
  /**
   * Licence validity in days.
   */
  public static String dbstLicenseValidityInDays =  BrataVioApp.getInstance().getContext().getString(R.string.lbl_dbst_license_validity_in_days);
  
  /**
   * Licence period expires today.
   */
  public static String dbstLicensePeriodToExpireToday =  BrataVioApp.getInstance().getContext().getString(R.string.lbl_dbst_license_period_to_expire_today);
  
  /**
   * Requirement of a new license.
   */
  public static String dbstNewLicenseIsRequired =  BrataVioApp.getInstance().getContext().getString(R.string.lbl_dbst_new_license_is_required);
  
  /**
   * Requirement of a renewal.
   */
  public static String dbstRenewalIsRequired =  BrataVioApp.getInstance().getContext().getString(R.string.lbl_dbst_renewal_is_required);
  
  /**
   * Registration not done message.
   */
  public static String dbstRegistrationNotDone =  BrataVioApp.getInstance().getContext().getString(R.string.lbl_dbst_registration_not_done);
  
}
