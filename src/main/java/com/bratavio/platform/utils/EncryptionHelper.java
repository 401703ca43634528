/*
 * Wraps javax.crypto ciphers in two ways. Static helpers derive a key from a password string and
 * wrap streams in encrypting or decrypting CipherOutputStream and CipherInputStream objects;
 * instances instead hold one initialised Cipher for whole-buffer doFinal calls. Both key
 * derivation and the transformation depend on a cipherMode int: 2 gives a PBE-derived 256-bit AES
 * key with AES/CFB8/NoPadding, and any other value gives a DES key with the plain DES
 * transformation. Every cipher is initialised with the same IV. Session keys and UUIDs come from
 * SecureRandom and UUID, and random bytes are hex-encoded with toHex.
 */
package com.bratavio.platform.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.bratavio.mobsec.core.Logger;

public final class EncryptionHelper {

	/**
	 * Passed to every cipher init; its 16 bytes match the AES block size.
	 */
	private static final byte[] iv = new byte[]{	0x4a, 0x77, 0x59, 0x0a, 0x31, 0x13, 0x3f, 0x52,
													0x04, 0x12, 0x45, 0x11, 0x48, 0x5e, 0x12, 0x1e};

	/**
	 * Salt for the PBE branch of deriveKey.
	 */
	private static final byte[] salt = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

	private static final byte[] keyMaterial = {
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
	};

	private static final byte[] extraBytes = {
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00};

	public static final String generateUuid() {
		return UUID.randomUUID().toString();
	}

	public static final String generateSessionKey() {
		return generateRandomSeed();
	}

	private static String generateRandomSeed() {
		try {
			final SecureRandom r = SecureRandom.getInstance("SHA1PRNG");
			// 56 random bytes become a 112-character upper-case hex string through toHex; if
			// SHA1PRNG is unavailable, a 36-character UUID string is returned instead.
			byte[] bytes = new byte[56];
			r.nextBytes(bytes);
			return toHex(bytes);
		} catch (Exception e) {
			Logger.log("ENCRYPTION_SERVICE", 5, e.getMessage(), e);
			return UUID.randomUUID().toString();
		}
	}

	public static final OutputStream encryptStream(final String key, final OutputStream os)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException{
		return createCipherOutputStream(key, os);
	}

	private static OutputStream createCipherOutputStream(final String key, final OutputStream os)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException{
		// Cipher.ENCRYPT_MODE has the value 1, so deriveKey and getTransformation both take the
		// DES branch here.
		final SecretKey key1 = deriveKey(key, Cipher.ENCRYPT_MODE);
		final AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
		final Cipher encryptCipher = Cipher.getInstance(getTransformation(Cipher.ENCRYPT_MODE));
		encryptCipher.init(Cipher.ENCRYPT_MODE, key1, paramSpec);
		return new CipherOutputStream(os, encryptCipher);
	}

	public static final InputStream decryptStream(final String key, final InputStream is)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException{
		return createCipherInputStream(key, is);
	}

	private static InputStream createCipherInputStream(final String key, final InputStream is)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException {

		// The key and transformation are chosen with ENCRYPT_MODE, exactly as in
		// createCipherOutputStream, so the two streams share one DES setup and differ only in the
		// init mode.
		final SecretKey key1 = deriveKey(key, Cipher.ENCRYPT_MODE);
		final AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
		final Cipher decryptCipher = Cipher.getInstance(getTransformation(Cipher.ENCRYPT_MODE));
		decryptCipher.init(Cipher.DECRYPT_MODE, key1, paramSpec);
		return new CipherInputStream(is, decryptCipher);
	}

	public static final void encryptFile(final String key,
			final InputStream in, final OutputStream os)
					throws IOException, InvalidAlgorithmParameterException,
					InvalidKeyException, NoSuchAlgorithmException,
					InvalidKeySpecException, NoSuchPaddingException {
		try{
			// 1 << 10 is 1024, and shifting by 8 more gives 262144 bytes (256 KiB) per copy
			// buffer.
			final int bufferSize = (1 << 10) << 8;
			StreamUtils
					.copyStreamWithBuffer(in, createCipherOutputStream(key, os), bufferSize);
		}catch(Exception e){
			Logger.log("ENCRYPTION_SERVICE", 5, e.getMessage(), e);
			// Precise rethrow keeps the declared checked exception types; the exception is logged,
			// not wrapped.
			throw e;
		}
	}

	public static final void decryptFile(final String key, final InputStream in, final OutputStream os)
			throws IOException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException {
		try{
			final int bufferSize = (1 << 10) << 8;
			final InputStream decryptedInputStream = createCipherInputStream(key, in);
			StreamUtils.copyStreamWithBuffer(decryptedInputStream, os, bufferSize);
		}catch(Exception e){
			Logger.log("ENCRYPTION_SERVICE", 5, e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Initialised once by the constructor and then reused; each doFinal returns it to its
	 * initialised state, so successive calls process independent messages with the same key and
	 * IV.
	 */
	private Cipher cipher;

	public EncryptionHelper(final String key)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException {
		// Defaults to decryption (opMode DECRYPT_MODE) with cipherMode ENCRYPT_MODE, which equals
		// 1 and so picks DES.
		this(key, Cipher.DECRYPT_MODE, Cipher.ENCRYPT_MODE);
	}

	public EncryptionHelper(final String key, final int opMode, int cipherMode)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException {
		try{
			final SecretKey key1 = deriveKey(key, cipherMode);
			final AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
			// cipherMode picks the key type and transformation, while opMode alone decides between
			// encrypting and decrypting. For example, (key, ENCRYPT_MODE, DECRYPT_MODE) encrypts
			// with AES because DECRYPT_MODE equals 2.
			cipher = Cipher.getInstance(getTransformation(cipherMode));
			cipher.init(opMode, key1, paramSpec);
		}catch(Exception e){
			Logger.log("ENCRYPTION_SERVICE", 5, e.getMessage(), e);
			throw e;
		}
	}

	public final byte[] doCipherBytes(final byte[] plainBytes) throws BadPaddingException,
	IllegalBlockSizeException {
		try{
			return cipher.doFinal(plainBytes);
		}catch(Exception e){
			Logger.log("ENCRYPTION_SERVICE", 5, e.getMessage(), e);
			throw e;
		}
	}

	public final byte[] doCipherChunk(final byte[] bytes)
			throws BadPaddingException, IllegalBlockSizeException {
		try{
			return cipher.doFinal(bytes);
		}catch(Exception e){
			Logger.log("ENCRYPTION_SERVICE", 5, e.getMessage(), e);
			throw e;
		}
	}

	public final String decodeHexString(final String hexString) throws BadPaddingException, IllegalBlockSizeException {
		// Two hex digits make one byte, and an odd trailing digit is ignored. For "4AFF", len is 2
		// and the bytes are 0x4A and -1, because byteValue wraps 255. A non-hex pair throws
		// NumberFormatException.
		final int len = hexString.length() / 2;
		byte[] hexBytes = new byte[len];
		for (int i = 0; i < len; i++) {
			hexBytes[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		byte[] plainBytes = doCipherChunk(hexBytes);
		// The result is decoded with the platform default charset.
		return new String(plainBytes);
	}

	// Mode 2 selects a PBE-derived AES key, any other value a DES key
	private static SecretKey deriveKey(final String password, int cipherMode) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		final SecretKey key;
		if(cipherMode==2){
			// Uses 1024 iterations and a 256-bit (32 * 8) key length; the factory's encoded bytes
			// are then rewrapped as a plain AES key.
			final PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(),	salt,	1024,	32 * 8);

			final SecretKey fsk = SecretKeyFactory.getInstance("PBEWITHMD5AND256BITAES-CBC-OPENSSL").generateSecret(pbeKeySpec);
			key = new SecretKeySpec(fsk.getEncoded(), "AES");
		}else{
			// DESKeySpec reads the first 8 bytes of the password's default-charset encoding and
			// throws InvalidKeyException if there are fewer than 8.
			DESKeySpec keySpec = new DESKeySpec(password.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			key = keyFactory.generateSecret(keySpec);
		}
		return key;
	}

	private static String getTransformation(int cipherMode) {
		if(cipherMode==2){
			return "AES/CFB8/NoPadding";
		}else{
			// No mode or padding is named here, so the provider's defaults for DES apply.
			return "DES";
		}
	}

	public static final String toHex(final byte[] bytes) {
		if (bytes == null) {
			// A null array gives an empty string rather than an exception.
			return "";
		} else {
			final StringBuffer hex = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				final byte b = bytes[i];
				// The & 0x0F masks off sign extension. Byte 0xA5 is -91; shifting right by 4 gives
				// -6, which masks to 10 ('A'), and -91 & 0x0F is 5, so the output is "A5".
				hex.append("0123456789ABCDEF".charAt((b >> 4) & 0x0F)).append(
						"0123456789ABCDEF".charAt(b & 0x0F));
			}
			return hex.toString();
		}
	}

}
