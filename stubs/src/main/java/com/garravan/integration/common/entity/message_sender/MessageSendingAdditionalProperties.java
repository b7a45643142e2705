// Stand-in for the SAP client library (com.garravan.integration, not served): plain data.
package com.garravan.integration.common.entity.message_sender;

import com.garravan.integration.common.entity.AuthenticationType;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * How a message is sent to an integration runtime: signed in by basic authentication or by an
 * OAuth token from oauthUrl, the key of the cached HTTP client to use, and whether a CSRF token
 * must be fetched first.
 */
@Getter
@ToString
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class MessageSendingAdditionalProperties {

    private final AuthenticationType authenticationType;
    private final String oauthUrl;
    private final String restTemplateWrapperKey;
    private final boolean csrfProtected;

    public static MessageSendingAdditionalProperties oauth(String oauthUrl, String restTemplateWrapperKey, boolean csrfProtected) {
        return new MessageSendingAdditionalProperties(AuthenticationType.OAUTH, oauthUrl, restTemplateWrapperKey, csrfProtected);
    }

    public static MessageSendingAdditionalProperties basicAuthorization(String restTemplateWrapperKey, boolean csrfProtected) {
        return new MessageSendingAdditionalProperties(AuthenticationType.BASIC, null, restTemplateWrapperKey, csrfProtected);
    }
}
