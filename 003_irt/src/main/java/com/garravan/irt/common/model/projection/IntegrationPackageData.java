/*
 * Carries an integration package's id, technical name, displayed name and external id, with Lombok
 * constructors, getters and setters but no equals override.
 */
package com.garravan.irt.common.model.projection;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class IntegrationPackageData {
    private String id;
    private String technicalName;
    private String displayedName;
    private String externalId;

}
