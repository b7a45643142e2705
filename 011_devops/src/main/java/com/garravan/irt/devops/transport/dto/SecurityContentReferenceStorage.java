/*
 * Holds three name-keyed maps of security material: user credentials, keystore entries and OAuth2
 * client credentials. Instances are built in one step through the all-args constructor, whose
 * parameters follow the field order below.
 */
package com.garravan.irt.devops.transport.dto;

import com.garravan.integration.cpi.entity.security.KeystoreEntry;
import com.garravan.integration.cpi.entity.security.OAuth2ClientCredentials;
import com.garravan.integration.cpi.entity.security.UserCredentials;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@ToString
public class SecurityContentReferenceStorage {

    private Map<String, UserCredentials> nameToUserCredentialsMap;

    private Map<String, KeystoreEntry> nameToKeystoreEntryMap;

    private Map<String, OAuth2ClientCredentials> nameToOauthClientCredentialsMap;

}
