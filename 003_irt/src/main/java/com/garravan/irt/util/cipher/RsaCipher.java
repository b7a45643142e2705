/*
 * Implements the Cipher contract with RSA. The private key is read from or created in a key file
 * through CipherKeyStore, and the public key is rebuilt from its modulus and public exponent. Both
 * keys are cached in the instance after first use. Encryption needs only the public key and
 * decryption only the private one, but either getter loads both at once.
 */
package com.garravan.irt.util.cipher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

/**
 * RSA (2048 bits, PKCS#1 v1.5 padding) for short texts. Cipher texts are "{rsa}" + Base64. The
 * private key is kept in PKCS#8 form; the public key is derived from it.
 */
public class RsaCipher implements Cipher {

    static final String PREFIX = "{rsa}";
    private static final String KEY_FILE = "rsa-private.pk8";
    /**
     * With a 2048-bit key, PKCS#1 v1.5 takes at most 256 - 11 = 245 bytes of UTF-8 input. Longer
     * texts make doFinal throw, which encrypt reports as IllegalStateException.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Both keys are set together by loadKeys and are never reset afterwards.
     */
    private PrivateKey privateKey;
    private PublicKey publicKey;

    @Override
    public String encrypt(String plainText) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, getPublicKey());
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // The output is always 256 bytes for a 2048-bit key, which is 344 Base64 characters
            // plus the prefix.
            return PREFIX + Base64.getEncoder().encodeToString(encrypted);
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException("Couldn't encrypt with RSA", ex);
        }
    }

    @Override
    public String decrypt(String cipherText) {
        // Texts without the prefix are rejected before any key is loaded.
        if (!applicableForDecryption(cipherText)) {
            throw new IllegalArgumentException("The text is not an RSA cipher text");
        }
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, getPrivateKey());
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(cipherText.substring(PREFIX.length())));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException ex) {
            // Bad Base64 raises IllegalArgumentException, which is caught with the crypto failures
            // so callers see a single exception type.
            throw new IllegalStateException("Couldn't decrypt with RSA", ex);
        }
    }

    @Override
    public boolean applicableForDecryption(String cipherText) {
        return cipherText != null && cipherText.startsWith(PREFIX);
    }

    /**
     * Both getters are synchronized on the instance, so loadKeys runs at most once even when first
     * calls overlap.
     */
    private synchronized PrivateKey getPrivateKey() {
        if (privateKey == null) {
            loadKeys();
        }
        return privateKey;
    }

    private synchronized PublicKey getPublicKey() {
        if (publicKey == null) {
            loadKeys();
        }
        return publicKey;
    }

    private void loadKeys() {
        // Only the private key is stored. The generated public half is dropped, because it is
        // derived again from the private key below.
        byte[] encodedPrivateKey = CipherKeyStore.loadOrCreate(KEY_FILE, () -> {
            try {
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
                keyPairGenerator.initialize(2048);
                KeyPair keyPair = keyPairGenerator.generateKeyPair();
                return keyPair.getPrivate().getEncoded();
            } catch (GeneralSecurityException ex) {
                throw new IllegalStateException("Couldn't generate RSA key pair", ex);
            }
        });
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedPrivateKey));
            RSAPrivateCrtKey crtKey = (RSAPrivateCrtKey) privateKey;
            // The CRT form exposes the public exponent, which together with the modulus is all
            // that the public key needs.
            publicKey = keyFactory.generatePublic(new RSAPublicKeySpec(crtKey.getModulus(), crtKey.getPublicExponent()));
        } catch (GeneralSecurityException ex) {
            // A damaged or foreign key file ends here as IllegalStateException, on the first
            // encrypt or decrypt.
            throw new IllegalStateException("Couldn't read RSA key", ex);
        }
    }
}
