/*
 * A named migration template for one channel direction and adapter type, which can be marked as
 * the default or as retry-only. Its XSLT is held as raw bytes and is excluded from JSON.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.irt.common.model.enumeration.AdapterType;

import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class MigrationTemplate extends AbstractEntity {

    private String name;
    private CommunicationChannelDirection direction;
    private AdapterType adapterType;
    private boolean onlyForRetry;
    private boolean defaultTemplate;
    @JsonIgnore
    private byte[] xsltPayload;
    @JsonIgnore
    private String organizationId;

    public String getPayloadAsString() {
        // Decodes the bytes as UTF-8; a null xsltPayload makes the String constructor throw
        // NullPointerException.
        return new String(xsltPayload, StandardCharsets.UTF_8);
    }
}
