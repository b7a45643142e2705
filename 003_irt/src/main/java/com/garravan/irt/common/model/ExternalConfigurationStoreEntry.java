/*
 * Holds one stored configuration entry: a typed byte payload with a compression flag and a
 * recorded size, plus free-form additional data and an owning organization id that JSON output
 * leaves out.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.enumeration.ExternalConfigurationStoreEntryType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ExternalConfigurationStoreEntry extends AbstractEntity {

    private ExternalConfigurationStoreEntryType entryType;
    private boolean compressed;

    private byte[] payload;
    private long payloadSize;

    @JsonIgnore
    private String organizationId;
    private String additionalData;

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    @JsonIgnore
    public ExternalConfigurationStoreEntry getSelf() {
        return this;
    }
}
