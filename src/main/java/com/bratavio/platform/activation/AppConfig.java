/*
 * Holds the device's registration and activation state as a single shared instance. The private
 * constructor loads stored values through a RegistrationInfoReader. Getters read fields directly,
 * and most setters change one field and then rewrite the whole settings file at once. Writing goes
 * through persist, which gathers the stored fields and the alternate contacts into one JSON object
 * and hands it to the inherited forPath(...).write. Some state, such as the mobile verification
 * step and the licence details from the server, lives only in memory. clearRegistration deletes
 * the file and drops the instance, so the next getInstance builds a fresh one that reads settings
 * again.
 */
package com.bratavio.platform.activation;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.settings.AbstractSettings;
import com.bratavio.platform.telephony.Contact;
import com.bratavio.platform.telephony.PhoneNumber;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

public final class AppConfig extends AbstractSettings
{
    /**
     * Built eagerly when the class loads. getInstance replaces it only after clearRegistration has
     * set it to null.
     */
    private static  AppConfig    instance = new AppConfig();
    
    /**
     * Settings file name passed to loadFile by reset. persist and clearRegistration use the same
     * field, reached through the reader's config.
     */
    String                       fileName = "UserInfo.properties";
    
    String                       userName;
    String                       emailId;
    String                       productKey;
    String                       phoneNumber;
    boolean                      uninstallPrtOn;
    boolean                      cloudAcctOn = true;
    boolean                      firstRun = true;
    boolean                      activating = false;
    /**
     * Wall-clock milliseconds at the last setActivating(true) call, and 0 while not activating.
     */
    long                      activatingSince = 0;
    String                       lastAction = null;
    
    /**
     * Country for the activation flow
     */
    String                       country;
    String                       countryCode;
    
    /**
     * Set together with detFetchTime by setDetFetchedToday. checkDetFetchedToday clears the flag
     * once the stored time falls on an earlier calendar day.
     */
    boolean detFetchedToday = false;
    long detFetchTime = 0;
    
    String firstOnAlterScreen;
    String mobVerifyTime;
    /**
     * Not part of the persisted JSON, so readSettings resets it to 2 on every load and
     * setMobVerifyStep changes it only in memory.
     */
    private int mobVerifyStep;
    boolean  mobVerifyPending = true;
    boolean  mobVerifyDone    = false;
    int lastVerifiedMob;
    String detFetchToday;
    
    private final String  initialValue  = "";

    /**
     * Alternate contacts. getContacts hands out this same list, and persist serialises whatever
     * the list holds at the moment of the write.
     */
    ArrayList<Contact> contacts         = new ArrayList<Contact>();
    
    /**
     * Activation string
     */
    String                      activationKey;
    
    String                       password;
    String                       renewalKey;
    boolean                      isFreshActivation = true;
    boolean                      isUpgradeActivation;
    int                          regType;
    String                       encryptedPwd;
    
    /**
     * Created anew by each readSettings call. persist takes both the JSON key names and the values
     * through it, so it must exist before any persisting setter runs; the constructor guarantees
     * this.
     */
    RegistrationInfoReader  registrationReader;
    
    /**
     * The licence the server reported for the entered product key; kept for this run only.
     */
    String licenseKey;
    /**
     * Like licenseKey, these three are assigned only by their setters and are never written by
     * persist.
     */
    String expiryDate;
    String productType;
    int licenseState;
    
    /**
     * How the device is verified while activating: 2 over the internet, 1 by SMS (the stored
     * registration type).
     */
    public final int getMode()
    {
        return regType;
    }

    public final String getUserName()
    {
        return userName;
    }
    
    public final void setUserName(final String val)
    {
        userName = val;
        // Like most setters here, this rewrites the whole settings file, not just the changed
        // field.
        persist();
    }
    
    public final String getCountryCode()
    {
        return countryCode;
    }
    
    public final void setCountryCode(final String val)
    {
        countryCode = val;
        persist();
    }
    
    public static AppConfig getInstance()
    {
        if (instance == null)
            instance = new AppConfig();
            
        return instance;
    }
    
    private AppConfig()
    {
        super();
        
        // Loads stored values during construction, so the instance is populated before getInstance
        // first returns it.
        readSettings();
    }
    
    @Override
    public final void reset()
    {
        // Reloads through the inherited loadFile, using this instance's file name.
        loadFile(fileName);
    }
    
    @Override
    public final boolean readSettings()
    {
        // mobVerifyStep is not read from the file, so every load starts it at 2.
        mobVerifyStep = 2;
        // The reader receives this instance, and its result becomes the return value of
        // readSettings.
        registrationReader = new RegistrationInfoReader(this, (byte) 0);
        return registrationReader.readUserRegistrationInfo();
    }
    
    /**
     * Writes the registration fields and the alternate contacts as JSON
     * to the settings file.
     */
    private void persist()
    {
        // Each reader.xxxKey name is paired with the matching field of reader.config, so the key
        // names and the values both come through the reader.
        RegistrationInfoReader reader = registrationReader;
        try
        {
            JSONObject json = new JSONObject();
            json.put(reader.emailIdKey, reader.config.emailId);
            json.put(reader.phoneNumberKey, reader.config.phoneNumber);
            json.put(reader.productKeyKey, reader.config.productKey);
            json.put(reader.countryKey, reader.config.country);
            json.put(reader.firstOnAlterScreenKey, reader.config.firstOnAlterScreen);
            json.put(reader.isCloudAcctOnKey, reader.config.cloudAcctOn);
            json.put(reader.isUninstallPrtOnKey, reader.config.uninstallPrtOn);
            json.put(reader.activationKeyKey, reader.config.activationKey);
            json.put(reader.countryCodeKey, reader.config.countryCode);
            json.put(reader.detFetchTodayKey, reader.config.detFetchToday);
            json.put(reader.firstRunKey, reader.config.firstRun);
            json.put(reader.activatingKey, reader.config.activating);
            json.put(reader.activatingSinceKey, reader.config.activatingSince);
            json.put(reader.lastActionKey, reader.config.lastAction);
            json.put(reader.isDetFetchTodayKey, reader.config.detFetchedToday);
            json.put(reader.detFetchDateKey, reader.config.detFetchTime);
            json.put(reader.mobVerifyPendingKey, reader.config.mobVerifyPending);
            json.put(reader.isMobVerifyDoneKey, reader.config.mobVerifyDone);
            json.put(reader.mobVerifyTimeKey, reader.config.mobVerifyTime);
            json.put(reader.lastVerifiedMobKey, reader.config.lastVerifiedMob);
            json.put(reader.userNameKey, reader.config.userName);
            json.put(reader.passwordKey, reader.config.password);
            json.put(reader.renewalKeyKey, reader.config.renewalKey);
            json.put(reader.isFreshActivationKey, reader.config.isFreshActivation);
            json.put(reader.isUpgradeActivationKey, reader.config.isUpgradeActivation);
            json.put(reader.regTypeKey, reader.config.regType);
            json.put(reader.encryptedPwdKey, reader.config.encryptedPwd);
            
            // Each contact becomes an object with identifier, name and a numbers array holding
            // only the number string of each PhoneNumber. For example, a contact with two phone
            // numbers yields a numbers array of length 2.
            JSONArray contactList = new JSONArray();
            int size = reader.config.contacts.size();
            for (int i = 0; i < size; i++)
            {
                Contact contact = reader.config.contacts.get(i);
                JSONObject contactJson = new JSONObject();
                contactJson.put("identifier", contact.getId());
                contactJson.put("name", contact.getDisplayName());
                PhoneNumber[] numbers = contact.getPhoneNumbers();
                int length = numbers.length;
                JSONArray numberList = new JSONArray();
                for (int j = 0; j < length; j++)
                {
                    numberList.put(numbers[j].getNumber());
                }
                contactJson.put("numbers", numberList);
                contactList.put(contactJson);
            }
            // Stored under a literal key rather than a key name taken from the reader.
            json.put("alternate_contacts", contactList);
            
            // Locking on the config object serialises the file writes of persist calls that share
            // that object.
            synchronized (reader.config)
            {
                forPath(reader.config.fileName).write(json);
            }
        }
        catch (Exception e)
        {
            // Any failure while building or writing the JSON is only logged. Setters therefore
            // never throw from here, and the in-memory field keeps its new value even when the
            // file write fails.
            Logger.error("REGISTRATION", "UserRegistrationInfo json write()", e);
        }
    }
    
    /**
     * The registration type the activation requests: 111 (trial to registered) for an upgrade
     * activation, otherwise 1 (activation).
     */
    public final int getRequestCode()
    {
        return isUpgradeActivation ? 111 : 1;
    }
    
    public final String getPassword()
    {
        return password;
    }
    
    public final void setPassword(final String val)
    {
        password = val;
        persist();
    }

    /**
     * Stores the hash of the password set during registration (the encryptedPwd value).
     */
    public final void setPasswordHash(final String val)
    {
        encryptedPwd = val;
        persist();
    }
    
    public final String getRenewalKey()
    {
        return renewalKey;
    }
    
    public final void setRenewalKey(final String val)
    {
        renewalKey = val;
        persist();
    }
    
    public final String getEmailId()
    {
        return emailId;
    }
    
    public final void setEmailId(final String val)
    {
        emailId = val;
        persist();
    }
    
    public final String getPhoneNumber()
    {
        return phoneNumber;
    }
    
    public final void setPhoneNumber(final String val)
    {
        phoneNumber = val;
        persist();
    }
    
    public final String getProductKey()
    {
        return productKey;
    }
    
    public final void setProductKey(final String val)
    {
        productKey = val;
        persist();
    }
    
    public final boolean isUninstallPrtOn()
    {
        return uninstallPrtOn;
    }
    
    public final boolean isActivating()
    {
        return activating;
    }

	public final long getActivatingSince()
	{
		return activatingSince;
	}
    public final void setActivating(boolean val)
    {
        // Starting stamps the current time, and stopping resets the stamp to 0. For example,
        // setActivating(false) after a start leaves getActivatingSince at 0. lastAction is then
        // overwritten with the current country value before the state is saved.
        activating = val;
        if(activating)
        {
        	activatingSince = System.currentTimeMillis();
        }
        else
        {
        	activatingSince = 0;
        }
        lastAction =  country;
        persist();
    }
    public final void setUninstallPrtOn(final boolean val)
    {
        uninstallPrtOn = val;
        persist();
    }
    
    public final String getCountry()
    {
        return country;
    }
    public final void setCountry(final String val)
    {
        country = val;
        persist();
    }   
    
    public final ArrayList<Contact> getContacts()
    {
        return contacts;
    }
    
    public final boolean save()
    {
        // persist logs failures and never throws them, so this returns true whether or not the
        // file was written.
        persist();
        return true;
    }
    
    public final void commit()
    {
        // Writes the same JSON as save. Call it after editing the list from getContacts, because
        // changing that list does not write the file by itself.
        persist();
    }
    
    public final boolean isCloudAcctOn()
    {
        return cloudAcctOn;
    }
    
    public final void enableCloudAcct()
    {
        cloudAcctOn = true;
        save();
    }

    public final String getFirstOnAlterScreen() 
    {
        return firstOnAlterScreen;
    }

    public final void setFirstOnAlterScreen(final String firstOnAlterScreen) 
    {
        this.firstOnAlterScreen = firstOnAlterScreen;
        persist();
    }

    public  final int getMobVerifyStep() 
    {
        return mobVerifyStep;
    }

    public final void setMobVerifyStep(final int mobVerifyStep) 
    {
        // Only updates memory; this value is not in the persisted JSON.
        this.mobVerifyStep = mobVerifyStep;
    }


    public final void disableFirstRun() 
    {
        firstRun = false;
        persist();
    }

    public final boolean isFirstRun() 
    {
        return firstRun;
    }

    public final void setDetFetchedToday(final boolean detFetchedToday) 
    {
        this.detFetchedToday = detFetchedToday;
        // detFetchTime is refreshed only when the flag is set true, so clearing the flag keeps the
        // last fetch time.
        if(detFetchedToday)
        {
            detFetchTime = System.currentTimeMillis();           
        }
        persist();
    }

    public final boolean isMobVerifyPending() 
    {
        return mobVerifyPending;
    }

    public final void setMobVerifyPending(final boolean mobVerifyPending) 
    {
        this.mobVerifyPending = mobVerifyPending;
        persist();
    }
    
    public final boolean isMobVerifyDone() 
    {
        return mobVerifyDone;
        
    }

    public final void markMobVerifyDone() 
    {
        mobVerifyDone = true;
        persist();
        
    }

    public final boolean checkDetFetchedToday() 
    {
        int detFetchDate;
        int detFetchMonth;
        int detFetchYear;
        int currentDate;
        int currentMonth;
        int currentYear;        
        
        // Breaks the stored fetch time into day, month and year using the default time zone and
        // calendar, then does the same for the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(detFetchTime);
        detFetchDate = calendar.get(Calendar.DAY_OF_MONTH);
        detFetchMonth = calendar.get(Calendar.MONTH);
        detFetchYear = calendar.get(Calendar.YEAR);
        
        calendar.setTimeInMillis(System.currentTimeMillis());
        currentDate = calendar.get(Calendar.DAY_OF_MONTH);
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);
        
        // The fetch counts as today only when the flag is set and all three parts match. A fetch
        // at 23:50 checked at 00:10 the next day gives false. A false result clears the flag in
        // memory only, because this method does not call persist.
        if(detFetchedToday
           && (detFetchDate == currentDate)
           && (detFetchMonth == currentMonth)
           && (detFetchYear == currentYear))
        {
            detFetchedToday = true;
        }
        else
        {
            detFetchedToday = false;
        }
        return detFetchedToday;
    }

    public final String getMobVerifyTime() 
    {
        return mobVerifyTime;
    }

    public final void setMobVerifyTime(final String mobVerifyTime) 
    {
        this.mobVerifyTime = mobVerifyTime;
        persist();
    }

    public final int getLastVerifiedMob() 
    {
        return lastVerifiedMob;
    }

    public final void setLastVerifiedMob(final int lastVerifiedMob) 
    {
        this.lastVerifiedMob = lastVerifiedMob;
        persist();
    }

    public final String getDetFetchToday() 
    {
        return detFetchToday;
    }

    public final void setDetFetchToday(final String detFetchToday) 
    {
        this.detFetchToday = detFetchToday;
        persist();
    }  
    
    /**
     * Get the Activation Key
     * @return activationKey String
     */
    public final String getActivationKey()
    {
        return activationKey;
    }
    
    /**
     * Set the Activation Key
     * @param activationKey String
     */
    public final void setActivationKey(final String activationKey)
    {
        this.activationKey = activationKey;
        persist();
    }
    
    /**
     * Records the licence the server reported for the entered product key (ProductKeyFragment).
     */
    public final void setLicenseKey(final String licenseKey)
    {
        this.licenseKey = licenseKey;
    }
    
    public final void setExpiryDate(final String expiryDate)
    {
        this.expiryDate = expiryDate;
    }
    
    public final void setProductType(final String productType)
    {
        this.productType = productType;
    }
    
    /**
     * @param licenseState 1 once the server has reported a licence for the entered key
     */
    public final void setLicenseState(final int licenseState)
    {
        this.licenseState = licenseState;
    }
    
    /**
     * Clear the Registration
     */
    public final void clearRegistration()
    {
    	if(registrationReader != null)
        {
            RegistrationInfoReader reader = registrationReader;
            // The file is deleted only when a reader exists. Otherwise only the singleton is
            // dropped.
            deleteFiles(reader.config.fileName);
        }
        // Once the instance is dropped, the next getInstance builds a new one that reads settings
        // again, while callers holding the old reference keep using it.
        instance = null;
    }
}
