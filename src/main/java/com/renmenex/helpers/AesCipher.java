/*
 * Encrypts and decrypts byte streams with AES in CBC mode with PKCS5 padding, using one key and
 * one IV fixed at construction. The constructor builds one encrypting and one decrypting Cipher
 * from the key's bytes and an IV built from the salt. encryptStream and decryptStream reuse these
 * two objects. Setup failures surface as IllegalArgumentException.
 */
package com.renmenex.helpers;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    /**
     * Each Cipher keeps state, so one instance handles only one encryption and one decryption at a
     * time.
     */
    Cipher encryptor;
    Cipher decryptor;
    public AesCipher(String key, String salt) {
        try
        {
            // create decrypting Cipher
            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // key.getBytes() uses the platform default charset and must come to 16, 24 or 32
            // bytes, or init throws InvalidKeyException.
            decryptor.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(deriveIv(salt)));

            // create encrypting Cipher
            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(deriveIv(salt)));
        }
        catch(NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException ex){
            throw new IllegalArgumentException(ex);
        }
    }

    private static byte[] deriveIv(String salt) {
        // salt must be non-empty, because doubling an empty string never lengthens it. For "abcde"
        // the loop gives 10, then 20 characters, and the first 16 are "abcdeabcdeabcdea".
        while(salt.length() < 16) {
            salt += salt;
        }
        // CBC needs a 16-byte IV; characters that take more than one byte in the default charset
        // give a longer array, which init rejects.
        byte[] iv = salt.substring(0, 16).getBytes();
        return iv;
    }

    public final CipherInputStream decryptStream(InputStream base) {
        // Closing the returned stream also closes base; the caller owns both.
        return new CipherInputStream(base, decryptor);
    }

    public final void encryptStream(InputStream source, OutputStream target) {
        try {
            CipherOutputStream cipherOutputStream = new CipherOutputStream(target, encryptor);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 only at end of stream, so a zero-length read is simply written and
            // the loop goes on.
            while ((length = source.read(buffer)) >= 0) {
                cipherOutputStream.write(buffer, 0,length);
            }
            cipherOutputStream.flush();
            // close finishes the cipher, writing the final padded block, and also closes target.
            cipherOutputStream.close();
            source.close();
        } catch(IOException ex){
            // On failure both streams are closed here before the error is wrapped in
            // RuntimeException.
            closeQuietly(source);
            closeQuietly(target);
            throw new RuntimeException(ex);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
