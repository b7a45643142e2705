// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.designtime_artifacts;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The resources (scripts, mappings, schemas, ...) of one design-time artifact version: resource
 * name to content.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(exclude = "resources")
public class ArtifactResources {

    private String artifactId;
    private String version;
    private Map<String, byte[]> resources = new LinkedHashMap<>();
}
