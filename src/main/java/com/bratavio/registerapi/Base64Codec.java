package com.bratavio.registerapi;

import java.io.UnsupportedEncodingException;

/*
 Alphabet (6 bit): "A".."Z" + "a".."z" + "0".."9" + "_" + "!"
 Code: char -> 6 bit -> symbol
 Decode: symbol -> 6 bit -> char
 */

class Base64Codec {

	/**
	* Encodes a byte array into a Base64 array with specific TXT format.
	* <dl><dt><b>note:</b></dt><dd>
	* The TXT format is "A".."Z", "a".."z", "0".."9", "_" and "!".
	* Padding character is the "$".
	* </dd></dl>
	*
	* @param srcBytes    The bytes to encode
	* @return    The whole Base64 array, or "null" in failure.
	**/
	byte[] encode(byte[] srcBytes) {
		if (srcBytes == null) {
			return null;
		}
		String strSrc;
		StringBuffer buffer;
		int srcLen = srcBytes.length;
		int srcPos;
		char chrCur;
		char chrNext;
		char chrNNext;
		char chrCode;
		char bits1, bits2;
		int bufPos;

		if (srcLen <= 0) { // nothing to encode
			return null;
		}
		try {
			strSrc = new String(srcBytes, "ISO-8859-1");
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
		buffer = new StringBuffer();
		bufPos = 0;

		for (srcPos = 0; srcPos < srcLen; srcPos += 3) {
			// codes & bits preparation
			chrCur = strSrc.charAt(srcPos);
			chrNext = srcPos + 1 < srcLen ? strSrc.charAt(srcPos + 1) : (char) 0; // '\0'
			chrNNext = srcPos + 2 < srcLen ? strSrc.charAt(srcPos + 2) : (char) 0; // '\0'
			bits1 = (char) ((chrCur & 0x03) << 4 | (char) (chrNext >> 4));
			bits2 = (char) ((chrNext & 0x0F) << 2 | (char) (chrNNext >> 6));
			chrCode = (char) (chrNNext & 0x3F);

			// code output, missing input bytes are padded with "$"
			buffer.insert(bufPos++, encodeSymbol((char) (chrCur >> 2)));
			buffer.insert(bufPos++, encodeSymbol(bits1));
			buffer.insert(bufPos++, srcPos + 1 < srcLen ? encodeSymbol(bits2) : '$');
			buffer.insert(bufPos++, srcPos + 2 < srcLen ? encodeSymbol(chrCode) : '$');

		} // for every byte pack of three

		return buffer.toString().getBytes();
	}

	/**
	* Decodes a byte array with specific TXT format into a normal byte array.
	* <dl><dt><b>note:</b></dt><dd>
	* The TXT format is "A".."Z", "a".."z", "0".."9", "_" and "!".
	* Padding character is the "$".
	* </dd></dl>
	*
	* @param codeBuf    The character sequence to decode
	* @return    The whole byte array, or null if it has invalid chars
	**/
	byte[] decode(byte[] codeBuf) {
		if (codeBuf == null) {
			return null;
		}
		int codeLen = codeBuf.length;
		int bufPos;
		int srcPos;
		String strSrc;
		StringBuffer buffer;
		char chrCur;
		char chrNext;
		char chrNNext;
		char chrNNNext;
		char b0, b1, b2, b3;

		if (codeLen <= 0) { // nothing to decode
			return null;
		}
		boolean valid = isValidEncoded(codeBuf);
		if (!valid) {
			return null;
		}
		try {
			strSrc = new String(codeBuf, "ISO-8859-1");
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
		byte[] byteBuf = null;

		try
		{
			buffer = new StringBuffer(0);
			bufPos = 0;

			for (srcPos = 0; srcPos < codeLen; srcPos += 4) {
				// chars output
				chrCur = strSrc.charAt(srcPos);
				chrNext = srcPos + 1 < codeLen ? strSrc.charAt(srcPos + 1) : 'A';
				chrNNext = srcPos + 2 < codeLen ? strSrc.charAt(srcPos + 2) : 'A';
				chrNNNext = srcPos + 3 < codeLen ? strSrc.charAt(srcPos + 3) : 'A';

				b0 = decodeSymbol(chrCur);

				b1 = decodeSymbol(chrNext);
				b2 = decodeSymbol(chrNNext);
				b3 = decodeSymbol(chrNNNext);

				buffer.insert(bufPos++, (char) ((b0 << 2) | (b1 >> 4)));
				if (chrNNext != '$') // last pad char
				{
					buffer.insert(bufPos++, (char) (((b1 & 0x0F) << 4) | (b2 >> 2)));
				}
				if (chrNNNext != '$') // last pad char
				{
					buffer.insert(bufPos++, (char) (((b2 & 0x03) << 6) | b3));
				}

			} //  for every "4 byte code block"

			byteBuf = buffer.toString().getBytes("ISO-8859-1");
		}
		catch(Exception e)
		{

		}

		return byteBuf;
	}

	boolean isValidEncoded(byte[] aByte)
	{
		boolean retVal = false;


		if (aByte == null) {
			return retVal;
		}
		int len = aByte.length;

		for (int i = 0; i < len; i++){
			if (!((aByte[i] >= 'A' && aByte[i] <= 'Z')
					|| (aByte[i] >= 'a' && aByte[i] <= 'z') || (aByte[i] >= '0' && aByte[i] <= '9'))) {
				if ('_' == aByte[i] || '!' == aByte[i] || '$' == aByte[i]) { // extra allowed chars, "$" is the padding
				} else {
					return retVal;
				}
			}
		}

		retVal = true;

		return retVal;
	}

	/**
	* This function embeds a 6-bit character into its 8-bit pendant for this
	* special encoding character set.
	*
	* @param charCode 	The 6-bit character to translate into 8-bit
	* @return			The 8-bit character or ! if not in 6-bit charset
	**/
	char encodeSymbol(char charCode) {
		if (charCode < 26) {
			return (char) ('A' + charCode);
		} else {
			if (charCode < 52) {
				return (char) (('a') + (charCode - 26));
			} else {
				if (charCode < 62) {
					return (char) ('0' + (charCode - 52));
				} else {
					return (charCode == 62) ? '_' : '!';
				}
			}
		}
	} // end of encodeSymbol

	/**
	* This function decodes an 8-bit symbol into a 6-bit token
	* for this special encoding character set we are using here.
	*
	* @param symbol    The character to translate into 6-bit part
	* @return	   The 6-bit character or ? if not in 8-bit charset
	**/
	char decodeSymbol(char symbol) {
		if ((symbol >= 'A') && (symbol <= 'Z')) {
			return (char) (symbol - 'A');
		} else {
			if ((symbol >= 'a') && (symbol <= 'z')) {
				return (char) (symbol - 'a' + 26);
			} else {
				if ((symbol >= '0') && (symbol <= '9')) {
					return (char) (symbol - '0' + 52);
				} else {
					return (symbol == '_') ? '>' : '?';
				}
			}
		}
	} // end of decodeSymbol

} // end Base64Codec
