/*
 * Carries a client id and client secret as two strings with Lombok accessors.
 */
package com.garravan.irt.common.dto.response;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RegisterOauthClientResponse {

    private String clientId;

    private String clientSecret;
}
