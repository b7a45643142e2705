/*
 * Links an audited entity to an audit entry, with the entity's type and title carried along for
 * display.
 */
package com.garravan.irt.common.model.audit;

import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.enumeration.EntityType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class EntityToAuditEntryLink extends AbstractEntity {

    private String entityId;
    private String auditEntryId;

    /**
     * Type and title are excluded, as are inherited fields, so two links with the same entity id
     * and audit entry id are equal and collapse into one in sets.
     */
    @EqualsAndHashCode.Exclude
    private EntityType entityType;
    @EqualsAndHashCode.Exclude
    private String entityTitle;
}
