/*
 * Lombok bean that holds the scraped system id and the page's name-to-value properties.
 */
package com.garravan.irt.service.webpagescraping.dto;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Global configuration of the PI/PO messaging system as its configuration page lists it: property
 * name to value, in page order.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class AgentGlobalConfiguration {

    private String systemId;
    /**
     * Starts empty and never null, so the scraper can put entries into it directly.
     */
    private Map<String, String> properties = new LinkedHashMap<>();
}
