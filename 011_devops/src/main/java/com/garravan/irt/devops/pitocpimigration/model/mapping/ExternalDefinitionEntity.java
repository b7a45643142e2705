/*
 * Holds an external definition's raw XI object and WSDL bytes with its metadata, plus a map from
 * external message names to root element values. The three-argument constructor sets only the
 * payloads and metadata, so the map starts null. getExternalMessageNameToRootElementValue creates
 * an empty HashMap on first call, so callers can put entries without a null check.
 */
package com.garravan.irt.devops.pitocpimigration.model.mapping;

import com.garravan.irt.common.model.enumeration.ExternalDefinitionCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class ExternalDefinitionEntity {

    private byte[] xiObjectPayload;

    private byte[] externalWsdlPayload;

    private ExternalDefinitionMetadata externalDefinitionMetadata;

    private Map<String, String> externalMessageNameToRootElementValue;

    public ExternalDefinitionEntity(
        byte[] xiObjectPayload,
        byte[] externalWsdlPayload,
        ExternalDefinitionMetadata externalDefinitionMetadata
    ) {
        this.xiObjectPayload = xiObjectPayload;
        this.externalWsdlPayload = externalWsdlPayload;
        this.externalDefinitionMetadata = externalDefinitionMetadata;
    }

    public Map<String, String> getExternalMessageNameToRootElementValue() {
        if (externalMessageNameToRootElementValue == null) {
            externalMessageNameToRootElementValue = new HashMap<>();
        }
        return externalMessageNameToRootElementValue;
    }

    @Getter
    @Setter
    @ToString
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ExternalDefinitionMetadata {

        private String name;

        private String swcName;

        private String externalId;

        private ExternalDefinitionCategory category;

        private boolean hasExternalImports;

        /**
         * Starts empty on the no-argument path, but the all-args constructor replaces it with
         * whatever list is passed, null included.
         */
        private List<String> externalMessageIds = new ArrayList<>();

    }
}
