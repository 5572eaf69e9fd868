/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, and carries the
 * ciphertext as Base64. The constructor derives the key from a passphrase and prepares the Cipher;
 * encrypt and decrypt re-initialise it before each use. Every field is static, so constructing a
 * new StringCipher replaces the key and Cipher that all existing instances use.
 */
package com.valnovia.valnovia.Utilidades;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher {

    private static String transformation = "AES/CBC/PKCS7Padding";
    private static String algorithm = "AES";
    private static String digestAlgorithm = "MD5";
    private static Cipher cipher;
    private static SecretKey secretKey;
    private static IvParameterSpec ivSpec;
    /**
     * Fixed IV of 16 bytes, matching the AES block size that CBC requires; the same IV is used for
     * every call.
     */
    private static byte[] ivBytes = "HR$2pIjHR$2pIj12".getBytes();

    public StringCipher(String encryptionKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            // MD5 yields 16 bytes, so a passphrase of any length becomes a 128-bit AES key. The
            // passphrase is converted to bytes with the platform default charset.
            secretKey = new SecretKeySpec(digest.digest(encryptionKey.getBytes()), algorithm);

            cipher = Cipher.getInstance(transformation);
            ivSpec = new IvParameterSpec(ivBytes);
        } catch (NoSuchAlgorithmException ex) {
            Log.e("TvPato", "No such algorithm " + algorithm, ex);
        } catch (NoSuchPaddingException ex) {
            Log.e("TvPato", "No such padding PKCS7", ex);
        }
    }

    /**
     * Returns null on any crypto failure. On success the output uses Base64.DEFAULT, which adds a
     * line break every 76 characters and a trailing newline.
     */
    public String encrypt(byte[] messageBuffer) {
        byte[] encryptedByteText;

        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

            // Execute encrypt op
            encryptedByteText = cipher.doFinal(messageBuffer);
        } catch (InvalidKeyException ex) {
            Log.e("TvPato", "Invalid key  (invalid encoding, wrong length, uninitialized, etc).", ex);
            return null;
        } catch (InvalidAlgorithmParameterException ex) {
            Log.e("TvPato", "Invalid or inappropriate algorithm parameters for " + algorithm, ex);
            return null;
        } catch (IllegalBlockSizeException ex) {
            Log.e("TvPato", "The length of data provided to a block cipher is incorrect", ex);
            return null;
        } catch (BadPaddingException ex) {
            Log.e("TvPato", "The input data but the data is not padded properly.", ex);
            return null;
        }
        /*
        * Return Base64 encoded string
        */

        return Base64.encodeToString(encryptedByteText, Base64.DEFAULT);
    }

    /*
     * Decrypts a Base64 encoded message and returns it as a String.
     */
    public String decrypt(String encryptedStringText) {
        // Base64.decode skips the newlines that encrypt adds. Input that is not valid Base64
        // throws IllegalArgumentException, which propagates because only crypto exceptions are
        // caught here.
        byte[] plainTextByteArray;

        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            /*
            * Execute decrypt op
            */
            plainTextByteArray = Base64.decode(encryptedStringText.getBytes(), Base64.DEFAULT);
            // doFinal strips the PKCS7 padding. A wrong key usually surfaces as
            // BadPaddingException, which makes this method return null.
            plainTextByteArray = cipher.doFinal(plainTextByteArray);

            // Uses the platform default charset, so the text must have been encoded the same way
            // before encrypt for the round trip to match.
            return new String(plainTextByteArray);
        } catch (InvalidKeyException ex) {
            Log.e("TvPato", "Invalid key  (invalid encoding, wrong length, uninitialized, etc).", ex);
            return null;
        } catch (InvalidAlgorithmParameterException ex) {
            Log.e("TvPato", "Invalid or inappropriate algorithm parameters for " + algorithm, ex);
            return null;
        } catch (IllegalBlockSizeException ex) {
            Log.e("TvPato", "The length of data provided to a block cipher is incorrect", ex);
            return null;
        } catch (BadPaddingException ex) {
            Log.e("TvPato", "The input data but the data is not padded properly.", ex);
            return null;
        }
    }
}
