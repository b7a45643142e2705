/*
 * Holds the four parts of a parsed scenario mapping and joins them into one pipe-separated string.
 */
package com.garravan.irt.common.facade.scenariomapping;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Setter
@Getter
@ToString
public class ParsedScenarioMappingDto {

    private String party;
    private String component;
    private String interfaceName;
    private String interfaceNamespace;

    public String toStringRepresentation() {
        String result = String.format(
            "%s|%s|%s|%s",
            StringUtils.defaultIfBlank(party, ""),
            component,
            StringUtils.defaultIfBlank(interfaceName, ""),
            StringUtils.defaultIfBlank(interfaceNamespace, "")
        );
        // Blank fields other than component become empty text, while a null component prints as
        // null. When both interface fields are blank, the trailing pipes are dropped, so party P
        // and component C give P|C.
        return StringUtils.removeEnd(result, "||");
    }
}
