/*
 * Boots the whole application on a random port and sends one GET to a path that no handler is
 * expected to serve. Any status below 500, such as 404 or 401, passes, so the test shows only that
 * startup succeeded and requests get answered.
 */
package com.garravan.irt;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IrtApplicationTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    void startsAndAnswersHttp() {
        ResponseEntity<String> response = restTemplate.getForEntity("/api/unknown", String.class);
        assertThat(response.getStatusCode().is5xxServerError()).isFalse();
    }
}
