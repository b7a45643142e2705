/*
 * A contract for reversible string encryption. applicableForDecryption lets a caller pick the
 * implementation that can decrypt a given text.
 */
package com.garravan.irt.util.cipher;

public interface Cipher {

    String encrypt(String plainText);

    String decrypt(String cipherText);

    /**
     * Tells whether the text was produced by this cipher's encrypt.
     */
    boolean applicableForDecryption(String cipherText);
}
