package com.garravan.irt.service;

import com.garravan.irt.common.dto.request.RegisterOauthClientRequest;
import com.garravan.irt.common.dto.response.RegisterOauthClientResponse;
import com.garravan.irt.common.model.IrtOauthClient;
import com.garravan.irt.common.model.OauthClientDetails;
import com.garravan.irt.dao.daowrapper.IrtOauthClientDao;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registers technical (API key) clients of an organization. The secret is stored encoded and
 * returned in clear text only once, in the response.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class IrtOauthClientService {

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private final IrtOauthClientDao irtOauthClientDao;
    private final PasswordEncoder passwordEncoder;

    @Transactional
    public RegisterOauthClientResponse registerOauthClient(RegisterOauthClientRequest registerOauthClientRequest, String organizationId, String currentUserName) {
        log.debug("#registerOauthClient: {}, {}, {}", registerOauthClientRequest.getClientName(), organizationId, currentUserName);
        String clientId = UUID.randomUUID().toString();
        byte[] secretBytes = new byte[32];
        SECURE_RANDOM.nextBytes(secretBytes);
        String clientSecret = Base64.getUrlEncoder().withoutPadding().encodeToString(secretBytes);
        String scope = registerOauthClientRequest.getScopes() != null ? String.join(",", registerOauthClientRequest.getScopes()) : null;

        IrtOauthClient irtOauthClient = new IrtOauthClient();
        irtOauthClient.setClientName(registerOauthClientRequest.getClientName());
        irtOauthClient.setClientId(clientId);
        irtOauthClient.setOrganizationId(organizationId);
        irtOauthClient.setCreationDate(new Date());
        irtOauthClient.setCreatedBy(currentUserName);
        irtOauthClient.getDeserializedAdditionalData().setScope(scope);
        irtOauthClient.serializeAdditionalData();
        irtOauthClientDao.insert(irtOauthClient, false);

        OauthClientDetails oauthClientDetails = new OauthClientDetails();
        oauthClientDetails.setClientId(clientId);
        oauthClientDetails.setClientSecret(passwordEncoder.encode(clientSecret));
        oauthClientDetails.setScope(scope);
        oauthClientDetails.setGrantTypes("client_credentials");
        oauthClientDetails.setAuthorities(StringUtils.defaultString(scope));
        irtOauthClientDao.insertOauthClientDetails(oauthClientDetails, false);

        RegisterOauthClientResponse registerOauthClientResponse = new RegisterOauthClientResponse();
        registerOauthClientResponse.setClientId(clientId);
        registerOauthClientResponse.setClientSecret(clientSecret);
        return registerOauthClientResponse;
    }
}
