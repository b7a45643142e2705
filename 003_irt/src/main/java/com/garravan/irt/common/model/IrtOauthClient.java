/*
 * OAuth client registration for an organization. Extra settings are kept as a JSON string, with a
 * lazily parsed AdditionalData object beside it. The string is the stored form and the object is a
 * cache: reading the object parses the string on demand, setting the string drops the cache, and
 * serializeAdditionalData writes the object back into the string.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class IrtOauthClient extends AbstractEntity {

    private String clientName;
    private String clientId;
    private String organizationId;
    private Date creationDate;
    private String createdBy;
    private String additionalData;

    /**
     * Cached parse of additionalData; null means it has not been parsed yet.
     */
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;

    /**
     * Parses on first access; if parsing fails, DataDeserializationException propagates and the
     * cache stays null.
     */
    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializeAdditionalData(this);
        }
        return deserializedAdditionalData;
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format(
                    "Error occurred while serializing additional data %s for IrtOauthClient model.",
                    additionalData
                ),
                ex
            );
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // A null string yields a new empty AdditionalData rather than null.
            return serializedAdditionalData != null ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format(
                    "Error occurred while deserializing additional data %s for IrtOauthClient model.",
                    serializedAdditionalData
                ),
                ex
            );
        }
    }

    public static void deserializeAdditionalData(IrtOauthClient irtOauthClient) {
        irtOauthClient.setDeserializedAdditionalData(deserializeAdditionalData(irtOauthClient.additionalData));
    }

    /**
     * Maps a client to a TechnicalUser, e.g. client name "reports" gives the name "reports
     * technical user" and the technical id "reports"; a null client gives null.
     */
    public static AuthorizedUser toAuthorizedUser(IrtOauthClient irtOauthClient) {
        if (irtOauthClient == null) {
            return null;
        }
        TechnicalUser technicalUser = new TechnicalUser();
        technicalUser.setOrganizationId(irtOauthClient.getOrganizationId());
        technicalUser.setName(String.format("%s technical user", irtOauthClient.getClientName()));
        technicalUser.setTechnicalId(irtOauthClient.getClientName());
        return technicalUser;
    }

    /**
     * Clearing the cache makes the next read parse the new string instead of returning the old
     * object.
     */
    public void setAdditionalData(String additionalData) {
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    /**
     * Call this after editing the cached object so the stored string matches it; with no cache, it
     * parses and re-serializes the current string.
     */
    public void serializeAdditionalData() {
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class AdditionalData implements Serializable {
        private String scope;
    }
}
