/*
 * Plain Lombok bean that ApiPackageParser fills from one content package; every field is text and
 * may be null.
 */
package com.garravan.irt.sapapihub.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A content package of the SAP API Business Hub.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class ApiPackage {

    private String technicalName;
    private String displayName;
    private String description;
    private String version;
}
