// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.security.request;

import com.garravan.integration.cpi.entity.security.UserCredentialsKind;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, exclude = "password")
public class UserCredentialsRequest extends SecurityContentRequest {

    private UserCredentialsKind kind;
    private String user;
    private String password;
    private String companyId;
}
