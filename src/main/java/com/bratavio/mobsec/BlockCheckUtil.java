/*
 * Decides whether a phone number is blocked by comparing its country code with a home and a
 * floating country code. Both codes, with their names and a notification-shown flag, are kept in
 * the "UnblockCountries" shared preferences. detectHomeCountry fills in the home country only
 * while the stored code is still 0, and copies the same values into the floating slot.
 * isNumberBlocked then lets through numbers from either stored country.
 */
package com.bratavio.mobsec;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.bratavio.mobsec.core.EventNotifier;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.callblocker.CountryList;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.utils.StringUtils;

public final class BlockCheckUtil extends EventNotifier {
    private static BlockCheckUtil instance;
    
    private BlockCheckUtil() {
    }

    /**
     * Creates the single instance lazily on the first call and returns that same object
     * afterwards.
     */
    public static BlockCheckUtil getInstance() {
        if (instance == null) {
            instance = new BlockCheckUtil();
        }

        return instance;
    }
    
    /**
     * Only international numbers can be blocked. A number without a leading "+" or "00" is
     * allowed, and so is one whose country code cannot be parsed. Any other exception, such as a
     * null argument, makes the number count as blocked.
     */
    public static boolean isNumberBlocked(final String inBlockNumber) {
       
        boolean blocked = false;
        String inNumber = inBlockNumber;
        int numberCountryCode = -1; 
        
        try { 
        	
            // For example, "0044..." becomes "+44...", so the parser can read country code 44.
            if (inNumber.startsWith("00")) {
                // Replace only the leading international prefix
                inNumber = "+" + inNumber.substring(2);
            }
            
            if (inNumber.startsWith("+")) {
                // Parse number to get country code
                numberCountryCode = parseCountryCode(inNumber);
                if (numberCountryCode != -1) {
                	
                    // Get home country code and floating
                    final int homeCountryCode = getHomeCountryCode();
                    final int floatingCountryCode = getFloatingCountryCode();
                    
                    // A number is blocked only when its code matches neither stored code. With
                    // home 44 and floating 33, a +33 number is allowed and a +49 number is
                    // blocked.
                    if (!(StringUtils.isEmpty(inNumber)) && (numberCountryCode != homeCountryCode)) {
                        if (numberCountryCode != floatingCountryCode) {
                            // Block this call
                            blocked = true;
                        }
                    }
                }
            }
        } catch (final Exception e) {
            Logger.log("BLOCK_COUNTRY_LIST", 5, e.toString());
            // If parsing is not proper; block it
            blocked = true;
        }                
        return blocked;
    }
    
    private static int parseCountryCode(final String inNumber) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        int countryCode = -1;

        try {
            // The region is left empty, so libphonenumber takes the country code from the leading
            // "+". A NumberParseException leaves the result at -1.
            countryCode = phoneUtil.parse(inNumber, "").getCountryCode();
        } catch (final NumberParseException e) {
            Logger.log("BLOCK_COUNTRY_LIST", 5, e.toString());
        }

        return countryCode;
    }
    
    /**
     * Returns 0 when no home country has been stored, and detectHomeCountry treats 0 as unset.
     */
    private static int getHomeCountryCode() {
        return BrataVioApp.getInstance().getContext()
                .getSharedPreferences("UnblockCountries", Context.MODE_PRIVATE)
                .getInt("HOME_COUNTRY_CODE", 0);
    }

    public static int getFloatingCountryCode() {
        return BrataVioApp.getInstance().getContext()
                .getSharedPreferences("UnblockCountries", Context.MODE_PRIVATE)
                .getInt("FLOATING_COUNTRY_CODE", 0);
    }
    
    public static String getHomeCountryName() {
        return BrataVioApp.getInstance().getContext()
                .getSharedPreferences("UnblockCountries", Context.MODE_PRIVATE)
                .getString("HOME_COUNTRY_NAME", null);
    }
    
    public static String getFloatingCountryName() {
        return BrataVioApp.getInstance().getContext()
			.getSharedPreferences("UnblockCountries", Context.MODE_PRIVATE)
			.getString("FLOATING_COUNTRY_NAME", null);
    }
    
    public static void setFloatingCountry(final int countryCode, final String countryName) {
    	final SharedPreferences.Editor prefEditor = BrataVioApp.getInstance().getContext()
		.getSharedPreferences("UnblockCountries", Context.MODE_PRIVATE)
                .edit();
		prefEditor.putInt("FLOATING_COUNTRY_CODE", countryCode);
		prefEditor.putString("FLOATING_COUNTRY_NAME", countryName);
		// commit() writes synchronously, so code and name are saved together before the method
		// returns.
		prefEditor.commit();
    }
    
    public static void setNotificationShown(final boolean shown) {
        final SharedPreferences.Editor prefEditor = BrataVioApp.getInstance().getContext()
                .getSharedPreferences("UnblockCountries", Context.MODE_PRIVATE)
                .edit();
        prefEditor.putBoolean("NOTIFICATION_SHOWN", shown);
                prefEditor.commit();
    }
    
    /**
     * Defaults to false until setNotificationShown stores a value.
     */
    public static boolean isNotificationShown() {
        return BrataVioApp.getInstance().getContext()
                .getSharedPreferences("UnblockCountries", Context.MODE_PRIVATE)
                .getBoolean("NOTIFICATION_SHOWN", false);
    }
    
    public static void detectHomeCountry() {
            try {
                int countryCode = 0; 
                final int homeCountryCode = getHomeCountryCode();
                
                // Detection runs only once, while the stored home code is still 0, so a saved home
                // country is never overwritten here.
                if (homeCountryCode == 0) {
                    final String countryIso = DeviceInfo.getCountryIso();
                    String countryName = new CountryList().getNameForIso(countryIso);
                    if (null != countryName) {
                        // The string from getNameForIso is parsed as the numeric code. A
                        // non-numeric value throws NumberFormatException, which the catch below
                        // logs, and nothing is stored.
                        countryCode = Integer.parseInt(countryName);
                    }
                    
                    // The same variable is then passed to getIsoForName, and that result is what
                    // gets stored as the home country name.
                    countryName = new CountryList().getIsoForName(countryName);
                    
                    Logger.log("BLOCK_COUNTRY_LIST", 3, "Set Country " +countryName);
                    
                    final SharedPreferences.Editor prefEditor = BrataVioApp.getInstance().getContext()
                            .getSharedPreferences("UnblockCountries", Context.MODE_PRIVATE).edit();
                    prefEditor.putInt("HOME_COUNTRY_CODE", countryCode);
					prefEditor.putString("HOME_COUNTRY_NAME", countryName);
                    prefEditor.commit();
					
					// Set FLOATING_COUNTRY_CODE as same
                                        setFloatingCountry(countryCode, countryName);
                }
            } catch (final NullPointerException e) {
                Logger.log("BLOCK_COUNTRY_LIST", 5, "Set Country Details " + e.toString());
            } catch (final Exception e) {
                Logger.log("BLOCK_COUNTRY_LIST", 5, "Set Country Details " + e.toString());
            }
        }  

}
