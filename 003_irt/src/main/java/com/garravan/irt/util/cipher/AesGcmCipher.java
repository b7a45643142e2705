/*
 * Implements the Cipher contract with authenticated AES-GCM. encrypt draws a random IV for each
 * call and prepends it to the output, and decrypt splits it off again. Both use one lazily loaded
 * 256-bit key, which CipherKeyStore reads from a key file or creates there. Texts encrypted
 * earlier stay decryptable only as long as that key file is kept.
 */
package com.garravan.irt.util.cipher;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 in GCM mode. Cipher texts are "{aes-gcm}" + Base64(12-byte IV + encrypted bytes and tag).
 */
public class AesGcmCipher implements Cipher {

    static final String PREFIX = "{aes-gcm}";
    private static final String KEY_FILE = "aes-gcm.key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;

    /**
     * One SecureRandom serves both IV generation and key generation.
     */
    private final SecureRandom secureRandom = new SecureRandom();
    /**
     * Set lazily by getKey and kept for the lifetime of the instance.
     */
    private SecretKey key;

    @Override
    public String encrypt(String plainText) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh 12-byte IV per call makes the same plain text encrypt differently each time.
            // GCM requires that an IV never repeats under one key.
            secureRandom.nextBytes(iv);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // The IV comes first, followed by the cipher text with the 16-byte tag that doFinal
            // appends. Example: a 5-byte plain text gives 12 + 5 + 16 = 33 bytes before Base64.
            byte[] result = ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
            return PREFIX + Base64.getEncoder().encodeToString(result);
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException("Couldn't encrypt with AES-GCM", ex);
        }
    }

    @Override
    public String decrypt(String cipherText) {
        // Texts without the prefix are rejected up front with IllegalArgumentException, before any
        // decoding is attempted.
        if (!applicableForDecryption(cipherText)) {
            throw new IllegalArgumentException("The text is not an AES-GCM cipher text");
        }
        try {
            byte[] decoded = Base64.getDecoder().decode(cipherText.substring(PREFIX.length()));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
            // The IV is taken from the first 12 decoded bytes. A decoded array shorter than that
            // makes this constructor throw IllegalArgumentException.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BITS, decoded, 0, IV_LENGTH));
            // doFinal verifies the tag, so an altered text or a different key ends in a
            // GeneralSecurityException rather than returning wrong plain text.
            byte[] plain = cipher.doFinal(decoded, IV_LENGTH, decoded.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException ex) {
            // Bad Base64 and too-short input are caught as IllegalArgumentException alongside the
            // crypto failures, so every decoding failure reaches the caller as
            // IllegalStateException.
            throw new IllegalStateException("Couldn't decrypt with AES-GCM", ex);
        }
    }

    @Override
    public boolean applicableForDecryption(String cipherText) {
        return cipherText != null && cipherText.startsWith(PREFIX);
    }

    /**
     * The method is synchronized, so first calls that overlap load or create the key only once per
     * instance.
     */
    private synchronized SecretKey getKey() {
        if (key == null) {
            byte[] keyBytes = CipherKeyStore.loadOrCreate(KEY_FILE, () -> {
                try {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                    keyGenerator.init(256, secureRandom);
                    return keyGenerator.generateKey().getEncoded();
                } catch (GeneralSecurityException ex) {
                    throw new IllegalStateException("Couldn't generate AES key", ex);
                }
            });
            key = new SecretKeySpec(keyBytes, "AES");
        }
        return key;
    }
}
