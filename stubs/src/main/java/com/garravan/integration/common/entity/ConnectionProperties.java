// Stand-in for the SAP client library (com.garravan.integration, not served): plain data.
package com.garravan.integration.common.entity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Where and as whom a client connects to a system; the port is kept as text.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(exclude = "password")
public class ConnectionProperties {

    private String protocol;
    private String host;
    private String port;
    private String username;
    private String password;
}
