/*
 * Records one renamed referenced resource as a lowercase type keyword plus its old and new
 * technical names, built through Lombok's builder. The static helper maps a TrackedObjectType to
 * that keyword and appends the record to a list the caller owns, so rename pairs collect in one
 * place.
 */
package com.garravan.irt.common.model.cpiobjectmodel;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@ToString
@Builder
public class ReferenceResourcesReplacementInfo {

    /**
     * Holds the keyword, for example "messagemapping" for CPI_MESSAGE_MAPPING.
     */
    private String resourceType;
    private String oldTechnicalName;
    private String newTechnicalName;

    /**
     * Only four types are accepted; any other throws IllegalArgumentException before the list is
     * touched, and a null type throws NullPointerException at the switch. Duplicates are not
     * checked, so adding one pair twice gives two entries.
     */
    public static void addReferenceResourcesReplacementInfo(
        List<ReferenceResourcesReplacementInfo> referenceResourcesReplacementInfoList,
        TrackedObjectType resourceType,
        String oldTechnicalName,
        String newTechnicalName
    ) {
        String type;
        switch (resourceType) {
            case SCRIPT_COLLECTION:
                type = "scriptcollection";
                break;
            case CPI_MESSAGE_MAPPING:
                type = "messagemapping";
                break;
            case CPI_FUNCTION_LIBRARIES:
                type = "functionlibraries";
                break;
            case CPI_IMPORTED_ARCHIVES:
                type = "importedarchives";
                break;
            default:
                throw new IllegalArgumentException("Unexpected object type " + resourceType);
        }

        referenceResourcesReplacementInfoList.add(
            ReferenceResourcesReplacementInfo.builder()
                .resourceType(type)
                .oldTechnicalName(oldTechnicalName)
                .newTechnicalName(newTechnicalName)
                .build()
        );
    }
}
