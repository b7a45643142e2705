/*
 * Thin layer over the security content client that checks the tracked object type before any
 * remote call. Create and update require both a security content type and a request class that
 * matches it. Delete maps the type to the client's collection name instead. Both switches go
 * through requireSecurityContentType, so a non-security type raises ApplicationException and
 * nothing reaches the client.
 */
package com.garravan.irt.service;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.SecurityContentClient;
import com.garravan.integration.cpi.entity.security.SecurityContent;
import com.garravan.integration.cpi.entity.security.request.OAuth2ClientCredentialsRequest;
import com.garravan.integration.cpi.entity.security.request.SecureParameterRequest;
import com.garravan.integration.cpi.entity.security.request.SecurityContentRequest;
import com.garravan.integration.cpi.entity.security.request.UserCredentialsRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Creates, updates and deletes security materials (user credentials, OAuth2 client credentials,
 * secure parameters) on the Cloud Integration tenant of the request context.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class SecurityContentObjectsService {

    private final SecurityContentClient securityContentClient;

    public SecurityContent createSecurityContentObject(RequestContext requestContext,
                                                       SecurityContentRequest request,
                                                       TrackedObjectType objectType) {
        log.debug("#createSecurityContentObject: request = {}, objectType = {}", request, objectType);
        // The check comes before the client call. For example, a UserCredentialsRequest passed
        // with OAUTH2_CLIENT_CREDENTIALS throws here, and nothing is sent.
        requireRequestOfType(request, objectType);
        return securityContentClient.createSecurityContent(requestContext, request);
    }

    public SecurityContent updateSecurityContentObject(RequestContext requestContext,
                                                       SecurityContentRequest request,
                                                       TrackedObjectType objectType) {
        log.debug("#updateSecurityContentObject: request = {}, objectType = {}", request, objectType);
        // Same check as for create, so an update can't change which kind of material sits under a
        // name.
        requireRequestOfType(request, objectType);
        return securityContentClient.updateSecurityContent(requestContext, request);
    }

    public void deleteSecurityContentObject(RequestContext requestContext, String name, TrackedObjectType objectType) {
        log.debug("#deleteSecurityContentObject: name = {}, objectType = {}", name, objectType);
        // There is no request body to check on delete; only the type is validated, while it is
        // turned into a collection, and the name is passed unchanged.
        securityContentClient.deleteSecurityContent(requestContext, collectionOf(objectType), name);
    }

    private static void requireRequestOfType(SecurityContentRequest request, TrackedObjectType objectType) {
        // The switch works on the value returned after the type check, so the default branch only
        // sees security content types other than the two named ones, and all of those expect a
        // SecureParameterRequest.
        Class<? extends SecurityContentRequest> expectedClass = switch (requireSecurityContentType(objectType)) {
            case USER_CREDENTIALS -> UserCredentialsRequest.class;
            case OAUTH2_CLIENT_CREDENTIALS -> OAuth2ClientCredentialsRequest.class;
            default -> SecureParameterRequest.class;
        };
        // isInstance accepts subclasses of the expected class. A null request is never an
        // instance, so it also throws.
        if (!expectedClass.isInstance(request)) {
            throw new ApplicationException(String.format("Request %s doesn't fit object type %s", request, objectType));
        }
    }

    private static String collectionOf(TrackedObjectType objectType) {
        // Mirrors the mapping in requireRequestOfType: user credentials, OAuth2 client
        // credentials, and everything else as secure parameters. The two switches must be changed
        // together.
        return switch (requireSecurityContentType(objectType)) {
            case USER_CREDENTIALS -> SecurityContentClient.USER_CREDENTIALS;
            case OAUTH2_CLIENT_CREDENTIALS -> SecurityContentClient.OAUTH2_CLIENT_CREDENTIALS;
            default -> SecurityContentClient.SECURE_PARAMETERS;
        };
    }

    private static TrackedObjectType requireSecurityContentType(TrackedObjectType objectType) {
        if (!TrackedObjectType.isSecurityContentObject(objectType)) {
            throw new ApplicationException(String.format("%s is not a security content object type", objectType));
        }
        // Returns the argument unchanged so the callers can switch on the checked value directly.
        return objectType;
    }
}
