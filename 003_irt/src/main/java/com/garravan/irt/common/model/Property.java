/*
 * Name/value entity scoped to an organization, with static helpers that turn a list into a
 * name-to-value map and mask password values in place. Equality and hashing use only
 * organizationId and name, so two properties that differ only in id or value compare equal.
 */
package com.garravan.irt.common.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false, of = {"organizationId", "name"})
@ToString
public class Property extends AbstractEntity {

    public static final String PWD_STUB = "SECURED";
    public static final String PWD_PREFIX = "pwd";

    private String id = null;
    private String organizationId;
    private String name;
    private String value;

    public Property(String organizationId, String name, String value) {
        this.organizationId = organizationId;
        this.name = name;
        this.value = value;
    }

    public static Property create(String organizationId, String name, String value) {
        return new Property(organizationId, name, value);
    }

    /**
     * Transforms the properties into a name-value map, "true" and "false" values become booleans
     *
     * @param properties
     * @return
     */
    public static Map<String, Object> toObjectMap(List<Property> properties) {
        Map<String, Object> result = new HashMap<>();
        for (Property property : properties) {
            // Only the exact lowercase strings convert, so "True" stays a String. A later entry
            // with the same name overwrites an earlier one, and a null list throws
            // NullPointerException at the loop.
            if ("true".equals(property.getValue()) || "false".equals(property.getValue())) {
                result.put(property.getName(), Boolean.parseBoolean(property.getValue()));
            } else {
                result.put(property.getName(), property.getValue());
            }
        }

        return result;
    }

    public static void replacePasswordPropertyByStub(Property property) {
        // The prefix match is case-sensitive: "pwdAdmin" is masked and "PwdAdmin" is not. The name
        // must be non-null, and the value is overwritten on the given object itself.
        if (property == null || !property.getName().startsWith(PWD_PREFIX)) {
            return;
        }
        property.value = PWD_STUB;
    }

    public static void replacePasswordPropertiesByStub(List<Property> properties) {
        // A null or empty list does nothing, and null elements are skipped by the single-property
        // method.
        if (CollectionUtils.isEmpty(properties)) {
            return;
        }
        for (Property property : properties) {
            Property.replacePasswordPropertyByStub(property);
        }
    }


}
