/*
 * Lombok bean for a repository object; equality and hashing cover all four fields, not only the
 * object id.
 */
package com.garravan.irt.devops.pitocpimigration.model.mapping;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Object of the PI Enterprise Services Repository, identified by its object id (key of maps).
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class ESRObject {

    private String objectId;
    private String name;
    private String namespace;
    private String swcGuid;

    /**
     * "namespace/name", or the name when there is no namespace.
     */
    public String getFullName() {
        // An empty namespace counts as none; for example, namespace urn:a with name MM_Order gives
        // urn:a/MM_Order.
        return namespace == null || namespace.isEmpty() ? name : namespace + "/" + name;
    }
}
