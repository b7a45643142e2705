/*
 * Mutable progress record for an organization whose equality and hash use only organizationId and
 * eventType, so two events of one type for the same organization count as equal whatever their
 * other fields.
 */
package com.garravan.irt.common.model.organizationprogress;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor
@Getter
@Setter
@ToString
@EqualsAndHashCode(of = {"organizationId","eventType"})
public class OrganizationProgressEvent {

    String organizationId;

    OrganizationProgressEventType eventType;

    String garravanVersion;

    String javaVersion;

    String logonMode;

    String dbType;

    // Primitive counts default to 0 when unset, unlike the nullable Integer counts in
    // AdditionalData.
    int migratedTestCasesNumber;

    int migratedMessageGroupsNumber;

    public OrganizationProgressEvent(String organizationId, OrganizationProgressEventType eventType) {
        this.organizationId = organizationId;
        this.eventType = eventType;
    }
}
