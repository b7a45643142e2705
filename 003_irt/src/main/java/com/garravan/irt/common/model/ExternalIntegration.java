/*
 * Names one connection of an organization to an outside tool. integrationType selects the tool,
 * and additionalData holds that type's settings as JSON text, which this class stores without
 * parsing and leaves out of toString.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.ExternalIntegrationType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A connection to an outside tool (Jira, ServiceNow, a webhook) that alert rules can notify. The
 * settings of each type are kept as JSON text in additionalData.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, exclude = "additionalData")
public class ExternalIntegration extends AbstractEntity {

    private String organizationId;
    private String name;
    private ExternalIntegrationType integrationType;
    private String additionalData;

    @Override
    public String getEntityTitle() {
        return name;
    }
}
