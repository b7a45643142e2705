/*
 * Carries one integration flow's migration settings: its technical and displayed names, URL,
 * receiver projection configs, options and an excluded flag. Jackson writes it in the listed
 * property order. Because getValidationErrors and getValidationWarnings are getters, their
 * messages also appear as JSON properties, recomputed from the current names on every read. The
 * two checks split name length into bands, so a name triggers at most one of them: 101 to 120
 * characters gives a warning, and 121 or more gives an error.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.garravan.irt.common.model.transport.ReceiverProjectionConfig;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonPropertyOrder({"id", "iflowTechnicalName", "iflowDisplayedName", "url", "receiverProjectionConfigs", "migrationOptions", "excluded", "validationErrors", "validationWarnings"})
public class IFlowMigrationData implements Serializable {

    // Each instance gets a fresh random UUID when it is constructed. Because the field is final,
    // Lombok's @Setter makes no setter for it, and it is left out of toString.
    @ToString.Exclude
    private final String id = UUID.randomUUID().toString();

    private String iflowTechnicalName;

    private String iflowDisplayedName;

    private String url;

    @ToString.Exclude
    private List<ReceiverProjectionConfig> receiverProjectionConfigs;

    private MigrationOptions migrationOptions;

    private boolean excluded;

    // Replaces the Lombok getter so it never returns null. A missing list is created and stored,
    // so configs that callers add to the returned list stay on this object.
    public List<ReceiverProjectionConfig> getReceiverProjectionConfigs() {
        if (this.receiverProjectionConfigs == null) {
            this.receiverProjectionConfigs = new ArrayList<>();
        }
        return this.receiverProjectionConfigs;
    }

    // A null name counts as short. Returns null when each is at most 120 characters; a
    // 121-character name yields an error.
    public String getValidationErrors() {
        boolean iflowTechnicalNameIsLong = false;
        boolean iflowDisplayedNameIsLong = false;

        if (this.iflowTechnicalName != null && this.iflowTechnicalName.length() > 120) {
            iflowTechnicalNameIsLong = true;
        }
        if (this.iflowDisplayedName != null && this.iflowDisplayedName.length() > 120) {
            iflowDisplayedNameIsLong = true;
        }
        if (!iflowTechnicalNameIsLong && !iflowDisplayedNameIsLong) {
            return null;
        }
        StringBuilder errorMessageBuilder = new StringBuilder();
        // When both flags are set, one combined sentence names both names; otherwise only the
        // offending name is mentioned. The shared advice is appended after either case.
        if (iflowTechnicalNameIsLong && iflowDisplayedNameIsLong) {
            errorMessageBuilder.append("The CPI IFlow Technical Name and Displayed Name exceed 120 characters. ");
        } else if (iflowTechnicalNameIsLong) {
            errorMessageBuilder.append("The CPI IFlow Technical Name exceeds 120 characters. ");
        } else {
            errorMessageBuilder.append("The CPI IFlow Displayed Name exceeds 120 characters. ");
        }
        errorMessageBuilder.append("Please shorten the names, as the CPI platform has this limitation.");
        return errorMessageBuilder.toString();
    }

    public String getValidationWarnings() {
        boolean iflowTechnicalNameIsLong = false;
        boolean iflowDisplayedNameIsLong = false;

        // The upper bound of 120 keeps this band separate from the error band. With a
        // 130-character technical name and a 110-character displayed name, the error mentions only
        // the technical name and the warning only the displayed name.
        if (this.iflowTechnicalName != null && this.iflowTechnicalName.length() > 100 && this.iflowTechnicalName.length() <= 120) {
            iflowTechnicalNameIsLong = true;
        }
        if (this.iflowDisplayedName != null && this.iflowDisplayedName.length() > 100 && this.iflowDisplayedName.length() <= 120) {
            iflowDisplayedNameIsLong = true;
        }
        if (!iflowTechnicalNameIsLong && !iflowDisplayedNameIsLong) {
            return null;
        }
        StringBuilder warningMessageBuilder = new StringBuilder();
        if (iflowTechnicalNameIsLong && iflowDisplayedNameIsLong) {
            warningMessageBuilder.append("The CPI IFlow Technical Name and Displayed Name exceed 100 characters. ");
        } else if (iflowTechnicalNameIsLong) {
            warningMessageBuilder.append("The CPI IFlow Technical Name exceeds 100 characters. ");
        } else {
            warningMessageBuilder.append("The CPI IFlow Displayed Name exceeds 100 characters. ");
        }
        warningMessageBuilder.append("This may cause " +
                "errors when working with the Testing Tool (testing with mock data), " +
                "DevOps (importing to virtual landscape items), and " +
                "distribution configuration (uploading target objects). " +
                "It's recommended to shorten the names if possible.");
        return warningMessageBuilder.toString();
    }
}
