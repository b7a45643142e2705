/*
 * Holds, as one mutable object, the values gathered for sending a single test message: payload
 * bytes, target URLs, HTTP method and headers, authentication choices, sender metadata and run
 * step properties. Lombok generates getters, setters, an all-args constructor and a builder, so
 * the fields can be filled in stages by whoever holds the object. Its toString prints only the
 * fields marked for inclusion, which keeps the payload bytes, request entity, agent and factory
 * out of the text.
 */
package com.garravan.irt.testing.testmessagesending.application.dto;

import com.garravan.diff.core.enumeration.FileType;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.MessageSenderFactory;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.testing.testmessagesending.infrastructure.RequestContextSelector;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

@Getter
@Setter
@AllArgsConstructor
@ToString(onlyExplicitlyIncluded = true)
@Builder
public class MessageSendingContext {
    /**
     * Left out of the generated toString, so printing the context never prints the raw payload
     * bytes.
     */
    private byte[] messagePayload;
    private Agent testSystemAgent;
    private RequestContextSelector requestContextSelector;
    private HttpEntity<byte[]> request;
    private String url;
    private HttpMethod httpMethod;
    /**
     * This is a primitive flag, so a builder that never sets it leaves it false; the same holds
     * for shouldUseOauth.
     */
    private boolean csrfProtected;
    private MessageSenderFactory messageSenderFactory;
    private String iflmapUrl;
    @ToString.Include
    private HttpHeaders httpHeaders;
    @ToString.Include
    private SenderMetadata senderMetadata;
    private BlobStoreEntry inboundMessagePayload;
    @ToString.Include
    private String httpToDirectChannelUrl;
    @ToString.Include
    private String httpToJmsChannelUrl;
    @ToString.Include
    private String oauthUrl;
    @ToString.Include
    private String restTemplateWrapperKey;
    private boolean shouldUseOauth;
    @ToString.Include
    private RequestContext requestContext;
    /**
     * Printed by toString together with the headers and URLs, so its entries appear wherever the
     * context is logged.
     */
    @ToString.Include
    private Map<String, String> runStepPropertyValues;
    private FileType messageType;
}
