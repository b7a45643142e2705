/*
 * Message body plus header and property maps used as input or output data for a script test.
 */
package com.garravan.irt.common.dto.ide;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ScriptTestingData {

    private String body;
    private Map<String, String> headers;
    private Map<String, String> properties;

    /**
     * Creates the map lazily; LinkedHashMap keeps entries in insertion order, which the header and
     * property maps here both rely on for stable iteration.
     */
    public Map<String, String> getHeaders() {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        return headers;
    }

    public Map<String, String> getProperties() {
        if (properties == null) {
            properties = new LinkedHashMap<>();
        }
        return properties;
    }
}
