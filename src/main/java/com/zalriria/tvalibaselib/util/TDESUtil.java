/*
 * Decrypts Base64 ciphertext with DES in CBC mode and PKCS5 padding, and builds a salted,
 * Base64-encoded digest. Both rely on a key and salt kept in static BaseConstant fields.
 * setKeyAndSalt fills those fields from the "shortvideo" SharedPreferences when either is empty.
 * It must run before the one-argument decryptStr or md5 if they are to use the stored values.
 */
package com.zalriria.tvalibaselib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ali.auth.third.core.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TDESUtil {
    private static final String CIPHER_ALGORITHM = "DES/CBC/PKCS5Padding";
    private static final String KEY_ALGORITHM = "DES";
    private static final String IV_PARAMETER = "";
    private static final String CHARSET = "UTF-8";

    public TDESUtil() {
    }

    public static String decryptStr(String code) throws Exception {
        return decryptStr(BaseConstant.ACH_HTT_EXS_PP, code);
    }

    /**
     * pp is the Base64 text of the key material; DESKeySpec takes its first 8 bytes and throws if
     * there are fewer.
     */
    public static String decryptStr(String pp, String code) throws Exception {
        byte[] data = Base64.decode(pp);
        Key k = generateKey(data);
        return decrypt(k, Base64.decode(code));
    }

    private static String decrypt(Key key, byte[] data) throws Exception {
        Cipher cip = Cipher.getInstance("DES/CBC/PKCS5Padding");
        IvParameterSpec param = new IvParameterSpec("".getBytes("UTF-8"));
        // Mode 2 is Cipher.DECRYPT_MODE; a wrong key or bad padding makes doFinal throw, and the
        // exception reaches the caller.
        cip.init(2, key, param);
        byte[] r = cip.doFinal(data);
        // The plaintext bytes are turned into text with the platform default charset, not the
        // CHARSET constant.
        return new String(r);
    }

    private static Key generateKey(byte[] key) throws Exception {
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        return keyFactory.generateSecret(dks);
    }

    public static String md5(String plain) {
        String ret_val = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // The salt is appended after the plain text before hashing; any exception leaves the
            // initial return value in place.
            ret_val = Base64.encode(digest.digest((plain + BaseConstant.ACH_HTT_EXS_SALT).getBytes("UTF-8")));
        } catch (Exception e) {
        }

        return ret_val;
    }

    public static void setKeyAndSalt(Context context) {
        // Loading happens only when either field is empty, and both are overwritten together, so
        // the stored pair replaces even a field that was already set.
        if (TextUtils.isEmpty(BaseConstant.ACH_HTT_EXS_SALT) || TextUtils.isEmpty(BaseConstant.ACH_HTT_EXS_PP)) {
            SharedPreferences p = context.getSharedPreferences("shortvideo", 0);
            BaseConstant.ACH_HTT_EXS_SALT = p.getString("", "");
            BaseConstant.ACH_HTT_EXS_PP = p.getString("", "");
        }

    }
}
