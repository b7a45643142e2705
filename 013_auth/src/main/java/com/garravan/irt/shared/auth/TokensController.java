package com.garravan.irt.shared.auth;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for managing the token lifecycle.
 *
 */
@RestController
public class TokensController {

    /**
     * Service to revoke the token.
     */
    private final AccessTokensService tokensService;

    public TokensController(AccessTokensService accessTokensService) {
        this.tokensService = accessTokensService;
    }

    /**
     * Revoke the user logged in via authorization token.
     *
     * @param request the HTTP request containing the authorization token.
     * @return the response containing the status of the token revocation.
     */
    @DeleteMapping(value = "/tokens/revoke", produces = MediaType.APPLICATION_JSON_VALUE)
    public LogoutResponseDto revokeToken(HttpServletRequest request) {
        // Only a missing header is rejected here. Whatever follows the first seven characters, the
        // length of "Bearer ", is handed to the service as the token.
        String authorization = request.getHeader(HttpHeaders.AUTHORIZATION);

        if (authorization == null) {
            // A missing header surfaces as IllegalArgumentException, not as an authentication
            // failure.
            throw new IllegalArgumentException("Please provide a token that should be invalidated");
        }
        String authToken = authorization.substring("Bearer ".length());
        return tokensService.revokeToken(authToken);
    }

}
