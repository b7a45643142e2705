/*
 * A result row pairing an integration object type with a count. Lombok @Data provides the setters
 * MyBatis uses.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.enumeration.IntegrationObjectType;

import lombok.Data;

@Data
public class IntegrationObjectTypeAndCount {

    private IntegrationObjectType objectType;

    private Integer objectsCount;
}
