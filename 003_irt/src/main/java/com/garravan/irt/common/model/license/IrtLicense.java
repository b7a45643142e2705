/*
 * Holds a license as two JSON strings, licenseData and additionalData, each paired with a lazily
 * parsed object, ProductLicense and AdditionalData. Getters parse the string on first use and
 * cache the result, the string setters clear that cache, and the serialize methods write the
 * current object back to its string, all through the jsonMapper inherited from AbstractEntity.
 * Fields marked JsonIgnore, including the parsed objects, stay out of this entity's own JSON, so
 * only the two strings carry their content.
 */
package com.garravan.irt.common.model.license;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;
import com.garravan.irt.license.LicenseModelVersion;
import com.garravan.irt.license.ProductLicense;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * License model. Contains license data and allocation details.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class IrtLicense extends AbstractEntity {

    // serialized value of productLicense field
    private String licenseData;

    // serialized value of deserialized additionalData
    private String additionalData;

    @JsonIgnore
    private String organizationId;

    @JsonIgnore
    private ProductLicense productLicense;

    @JsonIgnore
    private AdditionalData deserializedAdditionalData;

    private List<IrtLicenseItem> irtLicenseItems;

    private IrtLicenseActualData actualData;

    private boolean isValid;

    public static String serializeProductLicense(ProductLicense productLicense) {
        try {
            return jsonMapper.writeValueAsString(productLicense);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format("Error occurred while serializing productLicense %s for IrtLicense model.", productLicense), ex);
        }
    }

    public static ProductLicense deserializeLicenseData(String licenseData) {
        try {
            // Unlike deserializeAdditionalData, there is no null branch here, so a null
            // licenseData is handed straight to the mapper.
            return jsonMapper.readValue(licenseData, ProductLicense.class);
        } catch (IOException ex) {
            throw new DataDeserializationException(String.format("Error occurred while deserializing licenseData %s for IrtLicense model.", licenseData), ex);
        }
    }

    public ProductLicense getProductLicense() {
        if (productLicense == null) {
            productLicense = deserializeLicenseData(licenseData);
        }
        return productLicense;
    }

    public void setLicenseData(String licenseData) {
        // Dropping the cached ProductLicense keeps the two fields in step: the next
        // getProductLicense parses the new string instead of returning the object built from the
        // old one.
        this.productLicense = null;
        this.licenseData = licenseData;
    }

    public void serializeLicenseData() {
        // If productLicense was replaced through its setter, this is the step that copies it into
        // licenseData; until then the string still holds the old data.
        this.licenseData = serializeProductLicense(getProductLicense());
    }

    public void stubLicenseIdAndSecretKey() {
        // Keeps the first 8 characters of the id and appends three dots, so "0123456789ab" becomes
        // "01234567..."; an id shorter than 8 characters makes substring throw.
        setId(getId().substring(0, 8) + "...");
        ProductLicense productLicense = getProductLicense();
        // The rebuilt ProductLicense takes the shortened id read back by getId(), and
        // serializeLicenseData then writes it into licenseData so that the string and the cached
        // object match.
        setProductLicense(new ProductLicense(productLicense, getId(), null));
        serializeLicenseData();
    }

    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    private static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format("Error occurred while serializing additional data %s for IrtLicense model.", additionalData), ex);
        }
    }

    private static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // A null string gives a default AdditionalData whose migration flag is false and whose
            // model version is null, rather than failing.
            return serializedAdditionalData != null ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(String.format("Error occurred while deserializing additional data %s for IrtLicense model.", serializedAdditionalData), ex);
        }
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {

        /**
         * When true, the iflow hashes migration has been completed or isn't needed
         */
        private boolean iflowHashesMigrationCompletedOrNotNeeded;

        /**
         * Marks the license as being of the specified version
         */
        private LicenseModelVersion licenseModelVersion;
    }
}
