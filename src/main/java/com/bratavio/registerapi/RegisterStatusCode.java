package com.bratavio.registerapi;

/**
 * Represents the status code of Register API's functions.
 */
public interface RegisterStatusCode {

    /**
     * REGISTRATION_STATUS_FAIL
     */
    public static final int REGISTRATION_STATUS_FAIL = 0;
    /**
     * REGISTRATION_STATUS_SUCCESS
     */
    public static final int REGISTRATION_STATUS_SUCCESS = 1;
    /**
     * REGISTRATION_STATUS_ACTIVATED
     */
    public static final int REGISTRATION_STATUS_ACTIVATED = 2;
    /**
     * REGISTRATION_STATUS_EXPIRED
     */
    public static final int REGISTRATION_STATUS_EXPIRED = 3;
    /**
     * REGISTRATION_STATUS_NOT_ACTIVATED
     */
    public static final int REGISTRATION_STATUS_NOT_ACTIVATED = 4;
    /**
     * REGISTRATION_STATUS_INVALID_PARAM
     */
    public static final int REGISTRATION_STATUS_INVALID_PARAM = 5;
    /**
     * REGISTRATION_STATUS_ALREADY_RENEWED
     */
    public static final int REGISTRATION_STATUS_ALREADY_RENEWED = 6;
    /**
     * REGISTRATION_STATUS_RENEW_WITHIN_10DAYS
     */
    public static final int REGISTRATION_STATUS_RENEW_WITHIN_10DAYS = 7;
    /**
     * REGISTRATION_STATUS_UNREGISTERED_MOBILE_NUM
     */
    public static final int REGISTRATION_STATUS_UNREGISTERED_MOBILE_NUM = 8;
    /**
     * REGISTRATION_STATUS_UNREGISTERED_IMEI
     */
    public static final int REGISTRATION_STATUS_UNREGISTERED_IMEI = 9;
    /**
     * REGISTRATION_STATUS_UNREGISTERED_SIM
     */
    public static final int REGISTRATION_STATUS_UNREGISTERED_SIM = 10;
    /**
     * REGISTRATION_STATUS_LICENSE_CHANGE
     */
    public static final int REGISTRATION_STATUS_LICENSE_CHANGE = 11;
    /**
     * REGISTRATION_STATUS_LICENSE_NO_CHANGE
     */
    public static final int REGISTRATION_STATUS_LICENSE_NO_CHANGE = 12;
    /**
     * REGISTRATION_STATUS_INVALID_EXPIRY_PERIOD
     */
    public static final int REGISTRATION_STATUS_INVALID_EXPIRY_PERIOD = 13;
    /**
     * REGISTRATION_STATUS_PIRACY_WARNING
     */
    public static final int REGISTRATION_STATUS_PIRACY_WARNING = 14;
    /**
     * REGISTRATION_STATUS_FILE_PATH_NOT_SET
     */
    public static final int REGISTRATION_STATUS_FILE_PATH_NOT_SET = 15;
    /**
     * REGISTRATION_STATUS_INVALID_RESPONSE_FROM_SERVER
     */
    public static final int REGISTRATION_STATUS_INVALID_RESPONSE_FROM_SERVER = 16;
    /**
     * REGISTRATION_STATUS_REQUEST_ENCRYPTION_FAIL
     */
    public static final int REGISTRATION_STATUS_REQUEST_ENCRYPTION_FAIL = 17;
    /**
     * REGISTRATION_STATUS_RESPONSE_DECRYPTION_FAIL
     */
    public static final int REGISTRATION_STATUS_RESPONSE_DECRYPTION_FAIL = 18;
    /**
     * REGISTRATION_STATUS_REGINFO_WRITE_FAIL
     */
    public static final int REGISTRATION_STATUS_REGINFO_WRITE_FAIL = 19;
    /**
     * REGISTRATION_STATUS_REGINFO_READ_FAIL
     */
    public static final int REGISTRATION_STATUS_REGINFO_READ_FAIL = 20;
    /**
     * REGISTRATION_STATUS_SCANCHK_WRITE_FAIL
     */
    public static final int REGISTRATION_STATUS_SCANCHK_WRITE_FAIL = 21;
    /**
     * REGISTRATION_STATUS_SCANCHK_READ_FAIL
     */
    public static final int REGISTRATION_STATUS_SCANCHK_READ_FAIL = 22;
    /**
     * REGISTRATION_STATUS_ANDACT_WRITE_FAIL
     */
    public static final int REGISTRATION_STATUS_ANDACT_WRITE_FAIL = 23;
    /**
     * REGISTRATION_STATUS_ANDACT_READ_FAIL
     */
    public static final int REGISTRATION_STATUS_ANDACT_READ_FAIL = 24;
    /**
     * REGISTRATION_STATUS_EMAILID_UPDATED
     */
    public static final int REGISTRATION_STATUS_EMAILID_UPDATED = 25;
    /**
     * REGISTRATION_STATUS_EMAILID_NOT_UPDATED
     */
    public static final int REGISTRATION_STATUS_EMAILID_NOT_UPDATED = 26;
    /**
     * REGISTRATION_STATUS_LICENSE_EXPIRED
     */
    public static final int REGISTRATION_STATUS_LICENSE_EXPIRED = 27;
    /**
     * REGISTRATION_STATUS_GCMID_UPDATED
     */
    public static final int REGISTRATION_STATUS_GCMID_UPDATED = 28;
    /**
     * REGISTRATION_STATUS_GCMID_NOT_UPDATED
     */
    public static final int REGISTRATION_STATUS_GCMID_NOT_UPDATED = 29;
    /**
     * REGISTRATION_STATUS_OFFER_ALREADY_USED
     */
    public static final int REGISTRATION_STATUS_OFFER_ALREADY_USED = 30;
    /**
     * REGISTRATION_STATUS_BUILDVERSION_UPDATED
     */
    public static final int REGISTRATION_STATUS_BUILDVERSION_UPDATED = 31;
    /**
     * REGISTRATION_STATUS_BUILDVERSION_NOT_UPDATED
     */
    public static final int REGISTRATION_STATUS_BUILDVERSION_NOT_UPDATED = 32;
    /**
     * REGISTRATION_STATUS_FDN_ALREADY_UPGRADED
     */
    public static final int REGISTRATION_STATUS_FDN_ALREADY_UPGRADED = 33;
    /**
     * REGISTRATION_STATUS_PK_NOT_APPLICABLE
     */
    public static final int REGISTRATION_STATUS_PK_NOT_APPLICABLE = 34;
    /**
     * REGISTRATION_STATUS_TOO_MANY_ACTIVATIONS
     */
    public static final int REGISTRATION_STATUS_TOO_MANY_ACTIVATIONS = 35;
    /**
     * REGISTRATION_STATUS_LOCATION_UPDATED
     */
    public static final int REGISTRATION_STATUS_LOCATION_UPDATED = 36;
    /**
     * REGISTRATION_STATUS_MOBILE_NUMBER_UPDATED
     */
    public static final int REGISTRATION_STATUS_MOBILE_NUMBER_UPDATED = 37;
    /**
     * REGISTRATION_STATUS_MOBILE_NUMBER_NOT_UPDATED
     */
    public static final int REGISTRATION_STATUS_MOBILE_NUMBER_NOT_UPDATED = 38;
    /**
     * User password update has success
     */
    public static final int REGISTRATION_STATUS_PWD_UPDATED = 39;
    /**
     * User password update has failed
     */
    public static final int REGISTRATION_STATUS_PWD_NOT_UPDATED = 40;
}
