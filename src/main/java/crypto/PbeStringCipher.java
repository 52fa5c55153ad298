/*
 * Encrypts and decrypts strings with password-based PBEWithMD5AndDES and returns the encrypted
 * form as Base64 text. Each call builds a fresh key from the class-wide password and a salt, using
 * 20 iterations. The salt is the UTF-8 bytes of the device's ANDROID_ID secure setting, so text
 * must be decrypted with the same ANDROID_ID it was encrypted with. The context is kept only to
 * read that setting.
 */
package crypto;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PbeStringCipher implements StringCipher {

    private Context context;
    private static final char[] password = "PBE_PASSWORD_PLACEHOLDER".toCharArray();

    public PbeStringCipher(Context context) {
        this.context = context;
    }

    @Override
    public String encrypt(String str) throws Exception {
        //Encode the string into bytes using utf-8
        byte[] plainText = str != null ? str.getBytes("UTF-8") : new byte[]{};

        //Prepare the parameter to the ciphers
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(getSalt(context), 20);

        //Create the cipher
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password);
        // Key and cipher use the same algorithm name, so init accepts the parameter spec that
        // carries the salt and the iteration count.
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        SecretKey key = keyFac.generateSecret(pbeKeySpec);
        Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
        pbeCipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec);

        // With Base64.DEFAULT the encoded text wraps into lines and ends in a newline. decrypt
        // decodes it with the same flag.
        return new String(Base64.encode(pbeCipher.doFinal(plainText), Base64.DEFAULT), "UTF-8");
    }

    @Override
    public String decrypt(String str) throws Exception {
        //Decode the Base64 string into bytes
        byte[] encrypted = str != null ? Base64.decode(str, Base64.DEFAULT) : new byte[]{};

        //Prepare the parameter to the ciphers
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(getSalt(context), 20);

        //Create the cipher
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password);
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        SecretKey key = keyFac.generateSecret(pbeKeySpec);
        Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
        pbeCipher.init(Cipher.DECRYPT_MODE, key, pbeParamSpec);

        return new String(pbeCipher.doFinal(encrypted), "UTF-8");
    }

    private byte[] getSalt(Context context) throws Exception {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID).getBytes("UTF-8");
    }
}
