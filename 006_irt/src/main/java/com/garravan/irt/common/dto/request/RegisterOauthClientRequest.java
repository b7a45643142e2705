/*
 * Holds a client name and its list of scopes, with Lombok accessors and toString.
 */
package com.garravan.irt.common.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RegisterOauthClientRequest {
    private String clientName;
    private List<String> scopes;
}
