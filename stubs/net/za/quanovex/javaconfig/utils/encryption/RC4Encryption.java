package net.za.quanovex.javaconfig.utils.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.za.quanovex.javaconfig.exceptions.RuntimeNestedException;

/**
 * Replacement for the maker's unpublished javaconfig library: RC4 (the JDK's ARCFOUR) of the
 * passwords kept in config.xml, stored as hexadecimal text. "" stays "".
 */
public class RC4Encryption {

	private SecretKeySpec mKey;

	public void init(String pKey) {
		mKey = new SecretKeySpec(pKey.getBytes(StandardCharsets.UTF_8), "ARCFOUR");
	}

	public String encryptData(String pData) {
		return HexFormat.of().formatHex(crypt(pData.getBytes(StandardCharsets.UTF_8)));
	}

	public String decryptData(String pData) {
		return new String(crypt(HexFormat.of().parseHex(pData)), StandardCharsets.UTF_8);
	}

	private byte[] crypt(byte[] pData) {
		try {
			Cipher vCipher = Cipher.getInstance("ARCFOUR");
			vCipher.init(Cipher.ENCRYPT_MODE, mKey);
			return vCipher.doFinal(pData);
		} catch (GeneralSecurityException e) {
			throw new RuntimeNestedException("RC4 failed: " + e.getMessage(), e);
		}
	}
}
