/*
 * Adds a PropertyType to the inherited name and value and builds a "name:title" key from them.
 */
package com.garravan.irt.common.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class RunStepProperty extends AbstractMessageProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * step-property or message-header or exchange-property
     */
    private PropertyType propertyType;

    public RunStepProperty(PropertyType propertyType, String name, String value) {
        super(name, value);
        this.propertyType = propertyType;
    }

    public String getPropertyTypeTitle() {
        // A null type gives an empty title.
        return propertyType != null ? propertyType.getTitle() : "";
    }

    public String getQualifiedName() {
        return getQualifiedName(getName(), getPropertyTypeTitle());

    }

    /**
     * For example, name "orderId" with TRACE_MESSAGE_HEADER gives "orderId:message-header", and a
     * null type gives "orderId:". It is static, so keys can be built without an instance.
     */
    public static String getQualifiedName(String name, String propertyTypeTitle) {
        return String.format("%s:%s", name, propertyTypeTitle);
    }

}
