package com.garravan.irt.util.cipher;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

class GarravanCipherTest {

    private final GarravanCipher cipher = GarravanCipher.create();

    @Test
    void shortAndLongSecretsMakeTheRoundTrip() {
        String shortSecret = "s3cret-password";
        String longSecret = "x".repeat(118) + "-long secret for the symmetric cipher";

        String shortCipherText = cipher.encrypt(shortSecret);
        String longCipherText = cipher.encrypt(longSecret);

        assertThat(shortCipherText).isNotEqualTo(shortSecret);
        assertThat(longCipherText).doesNotContain(longSecret);
        assertThat(cipher.decrypt(shortCipherText)).isEqualTo(shortSecret);
        assertThat(cipher.decrypt(longCipherText)).isEqualTo(longSecret);
        // a fresh instance reads the same keys
        assertThat(GarravanCipher.create().decrypt(longCipherText)).isEqualTo(longSecret);
    }

    @Test
    void textThatIsNotItsOwnIsRefused() {
        assertThatThrownBy(() -> cipher.decrypt("plain text")).isInstanceOf(IllegalStateException.class);
        assertThatThrownBy(() -> cipher.encrypt(" ")).isInstanceOf(IllegalArgumentException.class);
    }
}
