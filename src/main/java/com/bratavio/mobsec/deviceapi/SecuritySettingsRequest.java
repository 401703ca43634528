/*
 * Bundles six settings records and a status string into one seven-slot request whose endpoint
 * appends the getSecuritySettings path to hostName. The full constructor stores each part's
 * getRecord() result. The getters rebuild typed objects by parsing those stored JSONObjects back
 * from their string form. The empty constructor only names the keys and leaves every slot empty.
 */
package com.bratavio.mobsec.deviceapi;

import org.json.JSONObject;

/**
 * Type : <TagSecuritySettingsRequest> (rsvc/deviceapi/getSecuritySettings/v1.0)
 * This is request class for getting the security settings.
 */
final public class SecuritySettingsRequest extends RecordValues
{
	private static final int ABSET      = 0;
	private static final int WS         = 1;
	private static final int STATUS     = 2;
	private static final int VPSET      = 3;
	private static final int PPSET      = 4;
	private static final int ATS        = 5;
	private static final int OSS        = 6;

    /**
     * abSettings and wSSet may be null and then leave their slots empty. The other four are
     * dereferenced without a check, so passing null for any of them throws NullPointerException.
     */
    public SecuritySettingsRequest(BackupSettings abSettings,
                WebSecuritySetting wSSet, VpStatusRequest vpStatusRequest,
                PasswordRequest passwordRequest,
                AntitheftSettingsRequest atsSettings,
                ServiceSetting ossSet)
    {
        super(7);
        initKeyNames();
        if(abSettings!=null){
            values[ABSET] = abSettings.getRecord();
        }
        if(wSSet!=null){
            values[WS] = wSSet.getRecord();
        }
        // Slot 2, STATUS, is not written by this constructor.
        values[VPSET] = vpStatusRequest.getRecord();
        values[PPSET] = passwordRequest.getRecord();
        values[ATS] = atsSettings.getRecord();
        values[OSS] = ossSet.getRecord();
    }

	public SecuritySettingsRequest()
	{
		super(7);
		initKeyNames();
	}


	/**
	 * Both constructors call this so the key names line up with the slot constants; for example,
	 * index 3 is keyed "vpSet" and is read back by getVpSetting.
	 */
	private void initKeyNames()
	{
		keys[ABSET] = "abSet";
		keys[WS] = "wsSet";
		keys[STATUS] = "STATUS";
		keys[VPSET] = "vpSet";
		keys[PPSET] = "ppSet";
		keys[ATS] = "ats";
		keys[OSS] = "oss";
	}
	
    final public String getStatus()
	{
		// A non-string value in this slot makes the cast throw ClassCastException.
		return (String)values[STATUS];
	}    
	/**
	 * Each getter returns null when its slot is empty. Otherwise it builds a new settings object
	 * by parsing the string form of the stored record. The slot must hold a JSONObject,
	 * or the cast throws ClassCastException.
	 */
	final public BackupSettings getAbSetting()
	{
	    BackupSettings cls = null;
	    if(values[ABSET]!=null)
	    {
	        // Each call returns a fresh object rebuilt from the JSON text, so changes to the
	        // returned object are not written back into this request's slot.
	        cls = new BackupSettings();
            cls.parse(((JSONObject)values[ABSET]).toString());
	    }
		return cls;
	}
	
	final public WebSecuritySetting getWsSetting()
	{
	    WebSecuritySetting cls = null;
        if(values[WS]!=null)
        {
            cls = new WebSecuritySetting();
            cls.parse(((JSONObject)values[WS]).toString());
        }
		return cls;
	}	

    final public VpStatusRequest getVpSetting()
    {
        VpStatusRequest cls = null;
        if(values[VPSET]!=null)
        {
            cls = new VpStatusRequest();
            cls.parse(((JSONObject)values[VPSET]).toString());
        }
        return cls;
    }
    
    final public PasswordRequest getPpSetting()
    {
        PasswordRequest cls = null;
        if(values[PPSET]!=null)
        {
            cls = new PasswordRequest();
            cls.parse(((JSONObject)values[PPSET]).toString());
        }
        return cls;
    }
	
	final public AntitheftSettingsRequest getAtsSetting()
	{
	    AntitheftSettingsRequest cls = null;
        if(values[ATS]!=null)
        {
            cls = new AntitheftSettingsRequest();
            cls.parse(((JSONObject)values[ATS]).toString());
        }
		return cls;
	}
	
    final public ServiceSetting getOssSetting()
    {
        ServiceSetting cls = null;
        if(values[OSS]!=null)
        {
            cls = new ServiceSetting();
            cls.parse(((JSONObject)values[OSS]).toString());
        }
        return cls;
    }
	
	// ...|> RecordValues
	/**
	 * Get endpoint
	 */
	@Override
	final protected String getEndpoint() {
		// hostName is prefixed directly, so it must already end with the separator the path needs
		// to join correctly.
		return hostName+"rsvc/deviceapi/getSecuritySettings/v1.0";
	}
}
