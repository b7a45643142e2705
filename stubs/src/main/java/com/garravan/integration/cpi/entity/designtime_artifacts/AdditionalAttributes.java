// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.designtime_artifacts;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The additional attributes of a design-time artifact: attribute name to its values.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class AdditionalAttributes {

    private Map<String, List<String>> attributes = new LinkedHashMap<>();
}
