package com.bratavio.registerapi;

/*
 == XOR Encryption/Decryption ==

 Each byte is xored with the key character at the same position (the key
 wraps around). A result of zero is replaced by the key character itself.
 */
class XorCipher {
	String key;
    int       keyLength;

	/**
	* Constructor.
	* Stores the "key" parameter and computes its length, in a member var.
	**/
	public XorCipher(String key) {
		this.key = new String(key);
		this.keyLength = this.key.length();

	} // end XorCipher

	/**
	* xor each input byte (with wrap around key!).
	*
	* @param inputBuf    The data to encrypt
	* @return            The xored bytes, or null for null or empty input
	*/
	byte[] xorCrypt(byte[] inputBuf) {
		if ((inputBuf == null) || (inputBuf.length <= 0)) {
			return null;
		}
    	byte[] outBuf  = new byte[inputBuf.length];

		//compute xor
		for (int n = 0; n < inputBuf.length; n++) {
		  int strPos = n % this.keyLength;
		  outBuf[n] = (byte) (inputBuf[n] ^ this.key.charAt(strPos));
		  if(outBuf[n] == '\0')
		  {
		  	outBuf[n] = (byte)this.key.charAt(strPos);
		  }
		}
		return outBuf;
	} // end xorCrypt

	byte[] xorDecrypt(byte[] outBuf)
	{
		return xorCrypt(outBuf);
	}
} // end XorCipher
