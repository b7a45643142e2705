/*
 * Encrypts strings with an RSA cipher or an AES-GCM cipher chosen by input size, and decrypts by
 * handing the text to the first of the two that reports it applicable, AES-GCM first. Both ciphers
 * are final fields, passed to the all-args constructor or built fresh by the no-arg one.
 */
package com.garravan.irt.util.cipher;

import com.garravan.commons.Assert;

import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@AllArgsConstructor
@Slf4j
public final class GarravanCipher {

    private final Cipher rsaCipher;
    private final Cipher aesGcmCipher;

    public GarravanCipher() {
        rsaCipher = new RsaCipher();
        aesGcmCipher = new AesGcmCipher();
    }

    public static GarravanCipher create() {
        return new GarravanCipher();
    }

    public String encrypt(String plainText) {
        Assert.isTrue(StringUtils.isNotBlank(plainText), "Input must be not blank!");
        Cipher cipher = resolveCipherForEncoding(plainText);
        return cipher.encrypt(plainText);
    }

    public String decrypt(String cipherText) {
        Assert.isTrue(StringUtils.isNotBlank(cipherText), "Input must be not blank!");
        // Only one cipher decrypts; if neither accepts the text, IllegalStateException is thrown.
        return Stream.of(aesGcmCipher, rsaCipher)
                     .filter(cipher -> cipher.applicableForDecryption(cipherText))
                     .findFirst()
                     .map(cipher -> cipher.decrypt(cipherText))
                     .orElseThrow(() -> new IllegalStateException("Couldn't find cipher for decryption"));
    }

    private Cipher resolveCipherForEncoding(String plainText) {
        // Inputs longer than this many bytes are encrypted with AES-GCM instead of RSA.
        final int limit = 117;

        Cipher cipher;
        // The count uses the platform default charset, so 117 ASCII characters stay on RSA while
        // 118 switch to AES-GCM, and multi-byte characters reach the limit sooner.
        if (plainText.getBytes().length > limit) {
            cipher = aesGcmCipher;
        } else {
            cipher = rsaCipher;
        }
        return cipher;
    }
}
