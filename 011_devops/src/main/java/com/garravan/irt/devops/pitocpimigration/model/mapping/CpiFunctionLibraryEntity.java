/*
 * Lombok value bean whose equality over collection id, collection name and library name allows
 * duplicates to be detected; MessageMappingConverter reads its libraryName.
 */
package com.garravan.irt.devops.pitocpimigration.model.mapping;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A CPI function library (script collection resource) a PI function library is mapped to.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class CpiFunctionLibraryEntity {

    private String scriptCollectionId;
    private String scriptCollectionName;
    private String libraryName;
}
