package de.obsania.sunwatcher.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Basic encryption/decryption mechanism based on AES, using a key derived from a fixed seed.
 * 
 */
@SuppressWarnings("deprecation")
public class PrefsCipher {
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    /**
     * Prepare the cipher for encryption/decryption
     */
    public PrefsCipher() throws InvalidKeyException,
                           NoSuchAlgorithmException,
                           NoSuchPaddingException {

        byte[] aesKeyData = deriveKey("last_opened_version".getBytes());

        SecretKeySpec aesKeySpec = new SecretKeySpec(aesKeyData, "AES");

        encryptCipher = Cipher.getInstance("AES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, aesKeySpec);

        decryptCipher = Cipher.getInstance("AES");
        decryptCipher.init(Cipher.DECRYPT_MODE, aesKeySpec);
    }

    public String encrypt(String str) throws BadPaddingException,
                                                    IllegalBlockSizeException {

        if ((str == null) || (str.trim().length()<1)){
            return "";
        }

        // Encode bytes to hex
        return SettingsHelper.toHex(encryptCipher.doFinal(str.getBytes()));
    }

    public String decrypt(String str) throws BadPaddingException,
                                                    IllegalBlockSizeException {

        if ((str == null) || (str.trim().length()<1)){
            return "";
        }

        // Decode hex to get bytes
        byte[] dec = hexToBytes(str);
        
        byte[] utf8decrypted = decryptCipher.doFinal(dec);
        String decrypted = new String(utf8decrypted);
        return decrypted;
    }

    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException {
        // A digest of the seed, so that the same key is derived each time. A seeded SHA1PRNG no
        // longer gives that from Android 7 on (its seed only adds entropy there).
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(seed), 16);
        return key;
    }


    public static byte[] hexToBytes(String str) {
        int len = str.length() / 2;
        byte[] buffer = new byte[len];
        for (int i=0; i<len; i++) {
            buffer[i] = Integer.valueOf( str.substring( i*2, i*2+2),16).byteValue();
        }
        return buffer;
    }
}
