package com.bratavio.platform.utils;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

/**
 * Common String Utility Methods
 */
public final class StringUtils {

    /**
     * Determines whether the this string is equal to any of the other strings
     * passed. If this is null, while a string is also null, equals will return
     * true.
     * 
     * @param thisString the string that is being compared all the strings
     * @param strings MayBeNull the strings with which this is being compared
     * @return boolean
     * 
     */
    public static boolean equalsAny(final String thisString, final String... strings) {
        // With no strings passed, the result is false. A null only matches a null, and comparison
        // is case-sensitive.
        for (final String string : strings) {
            if (string == null && thisString == null
                    || thisString != null && thisString.equals(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether the string is null, blank or the string is "null"
     * 
     * @param stringToCheck MayBeNull the string to be checked
     * @return boolean
     */
    public static boolean isNullOrNullText(final String stringToCheck) {
        // Surrounding whitespace is ignored, so "  null " counts, but the check is case-sensitive
        // and "NULL" does not.
        return stringToCheck == null || stringToCheck.trim().equals("")
                || stringToCheck.trim().equals("null");
    }

    /**
     * Returns true if string is null or zero length
     * 
     * @param stringToCheck
     * @return boolean
     */
    public static boolean isEmpty(final String stringToCheck) {
        return stringToCheck == null || stringToCheck.length() == 0;
    }

    /**
     * Lowercase digits make the hash lowercase.
     */
    private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Generates the lower case MD5 HEX value of the ASCII bytes of the string
     * 
     * @param str MayBeNull value to be converted to md5
     * @return MayBeNull md5 hash or null if str==null || no algorithm
     */
    public final static String md5(final String str) {

        if (str == null) {
            return null;
        }

        // The hash is taken over the ASCII encoding, not UTF-8, so it matches other MD5 tools only
        // for ASCII text.
        final byte[] givenpwd = EncodingUtils.getAsciiBytes(str);

        MessageDigest hashgen;
        byte[] inpwd;
        try {
            hashgen = MessageDigest.getInstance("MD5");

            for (int i = 0; i < givenpwd.length; i++) {
                hashgen.update(givenpwd[i]);
            }

            inpwd = hashgen.digest();

        } catch (final NoSuchAlgorithmException e) {
            return null;
        }

        final StringBuilder hashedStr = new StringBuilder();

        int byt;
        for (int i = 0; i < inpwd.length; i++) {
            byt = inpwd[i];
            // Java bytes are signed. Adding 256 maps -128..-1 to 128..255; for example, byte -1
            // becomes 255, which prints as "ff".
            if (byt < 0) {
                byt = byt + 256;
            }
            // High nibble first, then low nibble, so the 16-byte digest becomes 32 characters.
            hashedStr.append(HEX_DIGITS[byt / 16]);
            hashedStr.append(HEX_DIGITS[byt % 16]);

        }

        return hashedStr.toString();
    }

    public final static String encodeSemicolon(final String str) {
        // Decoding turns every "u+3B" into ";", including any that were already in the text before
        // encoding.
        return str == null ? null : str.replace(";", "u+3B");
    }

    public final static String decodeSemicolon(final String str) {
        return str == null ? null : str.replace("u+3B", ";");
    }

    /**
     * Converts a number to a human readable file/data size
     * 
     * @param size
     * @return {@link String}
     */
    public final static String formatByteSize(long size) {
        String fileSizeString = size + " B";
        if (size >= 1024) {
            // The log base 1024 picks the unit index. For example, 1536 gives index 1, so "K", and
            // 1536 / 1024 = 1.5 gives "1.5 KB"; 1048576 gives "1 MB". Sizes below 1024, including
            // negative ones, stay as "n B".
            final double size1 = Math.log(size) / Math.log(1024);
            final int sz = (int) size1; // Base 1024
            final String units = "KMGTPE"; // Kilo Mega Giga Tera Peta Exa
            String sizeUnit = "" + units.charAt(sz - 1);
            final double scaledSize = size / Math.pow(1024, sz);

            // Locale.ENGLISH always gives "." as the decimal separator, with at most two fraction
            // digits and no grouping.
            final NumberFormat numFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
            numFormat.setMaximumFractionDigits(2);
            numFormat.setGroupingUsed(false);

            fileSizeString = numFormat.format(scaledSize);
            fileSizeString = fileSizeString + String.format(" %sB", sizeUnit);
        }
        return fileSizeString;
    }

    /**
     * Method used to get Network Type Name from given Network Type ID
     * 
     * @param networkTypeID
     * @return String - Network Type Name
     */
    public static String getNetworkTypeName(final String networkTypeID) {
        String networkTypeName = "";

        // networkTypeID must not be null. IDs are case-sensitive (note "NETWORK_Wifi"), and
        // unknown IDs give an empty string.
        if (networkTypeID.equals("NETWORK_2G")) {
            networkTypeName = BrataVioApp.getInstance().getContext()
                    .getString(R.string.msg_nm_networkType2G);
        } else if (networkTypeID.equals("NETWORK_3G")) {
            networkTypeName = BrataVioApp.getInstance().getContext()
                    .getString(R.string.msg_nm_networkType3G);
        } else if (networkTypeID.equals("NETWORK_4G")) {
            networkTypeName = BrataVioApp.getInstance().getContext()
                    .getString(R.string.msg_nm_networkType4G);
        } else if (networkTypeID.equals("NETWORK_MOBILE")) {
            networkTypeName = BrataVioApp.getInstance().getContext()
                    .getString(R.string.msg_nm_networkTypeMobile);
        } else if (networkTypeID.equals("NETWORK_Wifi")) {
            networkTypeName = BrataVioApp.getInstance().getContext()
                    .getString(R.string.msg_nm_networkTypeWifi);
        }

        return networkTypeName;
    }

}
