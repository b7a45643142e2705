// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

import com.garravan.integration.directory.dto.global.LONGDescription;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One message of a directory call; severityCode is "error", "warning" or "information".
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class LogMessageItem {

    private String severityCode;
    private String classificationCode;
    private LONGDescription message;
}
