/*
 * Derives a 128-bit AES key from a password with SHA-256 and uses it in CBC mode, either around a
 * stream or on a whole byte array at once, with Base64 for the string forms. A stream instance is
 * built around one stream; init then returns the cipher stream to read from or write to, and close
 * must follow to finish and release both streams. The static cipher, key and IV are shared by all
 * instances and are created on the first encryptToBase64 call.
 */
package com.calvero.voyage.security;

import android.util.Base64;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Instances wrap streams for AES (128 bit key) encryption and decryption. The static methods
// do a simple encryption of short strings, keyed on the device's android id.
public class Cryption implements Constants {
    private static final String TAG = "Cryption";
    private static final boolean TRACE_CRYPTION = false;

    /**
     * KEY is used only by encryptToBase64; SALT is the IV of every cipher built here.
     */
    private static final byte[] KEY = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    private static final byte[] SALT = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

    private static final int KEY_LENGTH_BITS = 128;

    private static Cipher globalCipher;
    private static SecretKeySpec secretKeySpec;
    private static IvParameterSpec ivParm;

    private InputStream is;
    private OutputStream os;
    private SecretKey secretKey;
    private CipherInputStream cis;
    private CipherOutputStream cos;
    private String password;

    public Cryption(String password) {
        this.password = password;
    }

    public Cryption(InputStream is, String password) {
        this.is = is;
        this.password = password;
    }

    public Cryption(OutputStream os, String password) {
        this.os = os;
        this.password = password;
    }

    /**
     * Closes each cipher stream before the stream it wraps. A failure to flush or close the output
     * cipher stream, which writes the final padded block, is kept and rethrown wrapped in
     * RuntimeException only after os has been closed. The fields are nulled, so a second call does
     * nothing.
     */
    public void close() {
        if (cis != null) {
            try {cis.close();} catch (IOException e) {/* ignore */}
            cis = null;
        }
        if (is != null) {
            try {is.close();} catch (IOException e) {/* ignore */}
            is = null;
        }
        IOException failure = null;
        if (cos != null) {
            try {cos.flush();} catch (IOException e) {failure = e;}
            try {cos.close();} catch (IOException e) {if (failure == null) failure = e;}
            cos = null;
        }
        if (os != null) {
            try {os.close();} catch (IOException e) {/* ignore */}
            os = null;
        }
        if (failure != null) throw new RuntimeException(failure);
    }

    /**
     * Needs the InputStream constructor; the returned stream decrypts what it reads from is.
     */
    public CipherInputStream init(boolean encrypt) throws Exception {
        cis = new CipherInputStream(is, createCipher(false));
        return cis;
    }

    /**
     * Needs the OutputStream constructor; data written to the returned stream is encrypted into
     * os, and the last padded block is written only on close.
     */
    public CipherOutputStream init() throws Exception {
        cos = new CipherOutputStream(os, createCipher(true));
        return cos;
    }

    private Cipher createCipher(boolean encrypt) throws Exception {
        secretKey = createSecretKey(password);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        // CBC needs an initialization vector; a fixed one is used.
        IvParameterSpec ivSpec = new IvParameterSpec(SALT);

        int cypherMode = (encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
        cipher.init(cypherMode, secretKey, ivSpec);
        return cipher;
    }

    /**
     * SHA-256 always yields 32 bytes, so the branch keeps only the first 16 bytes for a 128-bit
     * key.
     */
    private static SecretKey createSecretKey(String password) throws Exception {
        byte[] key = (password).getBytes("UTF-8");
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        key = sha.digest(key);
        if (key.length != KEY_LENGTH_BITS / 8) {
            byte[] tmp = new byte[KEY_LENGTH_BITS / 8];
            for (int i = 0; i < KEY_LENGTH_BITS / 8; i++) tmp[i] = key[i];
            key = tmp;
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES/CBC/PKCS7Padding");
        return secretKeySpec;
    }

    /**
     * Builds a throwaway instance only to reach createCipher; doFinal pads with PKCS7, so a 5-byte
     * input gives 16 bytes of output and a 16-byte input gives 32.
     */
    private static byte[] encrypt(String password, byte[] input) throws Exception {
        Cipher cipher = new Cryption(password).createCipher(true);
        return cipher.doFinal(input);
    }

    public String encryptToBase64(String input) throws Exception {
        if (globalCipher == null) {
            globalCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            secretKeySpec = new SecretKeySpec(KEY, "AES/CBC/PKCS7Padding");
            ivParm = new IvParameterSpec(SALT);
        }
        globalCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec , ivParm);
        byte[] encrypted = globalCipher.doFinal(input.getBytes("UTF-8"));
        // Flag 0 is Base64.DEFAULT, which wraps long output into lines and ends it with a newline.
        return Base64.encodeToString(encrypted, 0);
    }

    private static byte[] decrypt(String password, byte[] input) throws Exception {
        Cipher cipher = new Cryption(password).createCipher(false);
        return cipher.doFinal(input);
    }

    /**
     * Reverses encrypt: it Base64-decodes the input, decrypts it with the key from the device ID
     * and rebuilds the text with the platform default charset, the same charset encrypt uses.
     */
    public static String decrypt(String input) throws Exception {
        byte[] decrypted = decrypt(Voyage.getDeviceID(), Base64.decode(input, 0));
        return new String(decrypted);
    }

    public static String encrypt(String input) throws Exception {
        byte[] encrypted = encrypt(Voyage.getDeviceID(), input.getBytes());
        return Base64.encodeToString(encrypted, 0);
    }
}
