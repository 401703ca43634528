package com.bratavio.platform.push;

import android.provider.Settings;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.core.HexCodec;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.utils.EncryptionHelper;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PushUtils {

    /**
     * Generate Request Token that is used to identify a request for Scan/Trace.
     *
     */
    public static String generateRequestToken() {

        String requestToken = null;
        Random random = new SecureRandom();
        byte namePattern[] = new byte[6];
        random.nextBytes(namePattern);
        // Convert Byte array to Hex String
        String randomString = EncryptionHelper.toHex(namePattern);
        randomString = randomString.substring(0, 6);

        try {
            if (PushService.getInstance().isEnabled()) {
                // Generate the request token
                String data = DeviceInfo.getImsi();
                if (data != null) {
                    data += randomString;
                } else {
                    final String token = AntitheftSettings.getInstance().getAccountId() + ":" + DeviceInfo.getImei() + randomString;
                    data = token;
                }
                requestToken = encrypt(data);
            } else {
                String activationRequestToken = AppConfig.getInstance().getActivationKey();
                // Generate the request token
                String data = activationRequestToken + randomString;
                requestToken = encrypt(data);
            }
        } catch (Exception exp) {
            Logger.log("PUSH NOTIFICATION", 5, "PushResponseManager.generateRequestToken", exp);
        }

        return requestToken;
    }

    /**
     * Returns the Android Id for the device.
     *
     * @return Android ID
     */
    public static String getAndroidId() {
        final String deviceId = Settings.Secure.getString(BrataVioApp.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return deviceId;
    }

    // Encryption
    public static String encrypt(final String stringToEncrypt) {
        byte key[] = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '!'};

        try {
            // Get the cipher
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // First we need to initialise the cryptographic cipher for encryption. That requires an initialisation vector and the AES key.
            // Create the initialisation vector along with the key
            IvParameterSpec InitVector = new IvParameterSpec(key);
            SecretKeySpec AESKey = new SecretKeySpec(key, "AES");

            // Set the mode to encrypt and provide the AES key and initialisation vector
            cipher.init(Cipher.ENCRYPT_MODE, AESKey, InitVector);

            // Perform the actual encryption
            byte stringBytes[] = stringToEncrypt.getBytes();
            byte raw[] = cipher.doFinal(stringBytes);

            String encyptedRequestToken = EncryptionHelper.toHex(raw);

            // Return the encrypted string
            return encyptedRequestToken;
        } catch (InvalidKeyException invalidKE) {
            Logger.log("PUSH NOTIFICATION", 5, "PushUtils.encrypt()", invalidKE);
        } catch (NoSuchAlgorithmException noSuchALE) {
            Logger.log("PUSH NOTIFICATION", 5, "PushUtils.encrypt()", noSuchALE);
        } catch (NoSuchPaddingException noSuchPE) {
            Logger.log("PUSH NOTIFICATION", 5, "PushUtils.encrypt()", noSuchPE);
        } catch (InvalidAlgorithmParameterException invalidAlgoPE) {
            Logger.log("PUSH NOTIFICATION", 5, "PushUtils.encrypt()", invalidAlgoPE);
        } catch (IllegalBlockSizeException illegalBS) {
            Logger.log("PUSH NOTIFICATION", 5, "PushUtils.encrypt()", illegalBS);
        } catch (BadPaddingException badPadEx) {
            Logger.log("PUSH NOTIFICATION", 5, "PushUtils.encrypt()", badPadEx);
        }

        return null;
    }

    public static String decrypt(final String data) {
        byte key[] = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '!'};
        String decryptedData = null;

        if (data != null && data.length() != 0) {
            try {
                byte encryptedData[] = HexCodec.fromHex(data);

                // Get the cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Initialise the cipher for decryption. That requires an initialisation vector and the AES key.
                // Create the initialisation vector along with the key
                IvParameterSpec InitVector = new IvParameterSpec(key);
                SecretKeySpec AESKey = new SecretKeySpec(key, "AES");
                // Set the mode to decrypt and provide the AES key and initialisation vector
                cipher.init(Cipher.DECRYPT_MODE, AESKey, InitVector);
                // Perform the actual decryption
                byte[] decrypted = cipher.doFinal(encryptedData);
                decryptedData = new String(decrypted);
            } catch (final Exception ex) {
                Logger.log("PUSH NOTIFICATION", 5, "PushUtils.decrypt()", ex);
                return null;
            }
        }

        return decryptedData;
    }

    public static String booleanToString(final boolean value) {
        return value ? "1" : "0";
    }

    public static boolean stringToBoolean(final String value) {

        if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1"))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean intToBoolean(final int value) {
        return value == 1;
    }
}
