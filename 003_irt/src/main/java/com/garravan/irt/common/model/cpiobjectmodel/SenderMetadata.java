/*
 * Serializable description of one sender endpoint of an integration flow process, with Lombok
 * accessors and equals/hashCode over its own fields.
 */
package com.garravan.irt.common.model.cpiobjectmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class SenderMetadata extends CpiEndpointMetadata implements Serializable {
    private String iFlowTechnicalName;
    private String initialComponentType;
    private String componentType;
    private String name;
    private String url;
    private String credentialName;
    private String system;
    private String startEventId;
    private String processId;
    private String senderAuthType;
    private List<String> idsRelatedToThisProcess;
    private boolean hasLinkToAnotherProcessInTheIFlow;
    private boolean linkedByAnotherProcessInTheIFlow;
    private boolean csrfProtected;

    /**
     * Creates and stores an empty list on first read, so callers never get null and can add to the
     * result directly; a setter call with null is undone by the next read.
     */
    public List<String> getIdsRelatedToThisProcess() {
        if (idsRelatedToThisProcess == null) {
            idsRelatedToThisProcess = new ArrayList<>();
        }
        return idsRelatedToThisProcess;
    }

    /**
     * Excluded from JSON so Jackson writes no derived property. True only for the exact,
     * case-sensitive "ClientCertificate", and false for null.
     */
    @JsonIgnore
    public boolean isClientCertificateAuthType() {
        return "ClientCertificate".equals(senderAuthType);
    }
}
