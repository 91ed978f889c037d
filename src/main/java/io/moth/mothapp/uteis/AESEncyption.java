package io.moth.mothapp.uteis;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the app's fixed key, for the comanda QR codes: encrypt gives Base64 text on one line,
 * decrypt reverses it and throws for text that is not such a code.
 */
public class AESEncyption {

    private static final byte[] CHAVE = "M0thApp@Comanda!".getBytes(StandardCharsets.UTF_8);
    private static final String TRANSFORMACAO = "AES/ECB/PKCS5Padding";

    public static String encrypt(String texto) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMACAO);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CHAVE, "AES"));
        return Base64.encodeToString(cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String codigo) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMACAO);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CHAVE, "AES"));
        return new String(cipher.doFinal(Base64.decode(codigo, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
