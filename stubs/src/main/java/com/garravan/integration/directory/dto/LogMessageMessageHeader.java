// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A message about the object with the given message header (integrated configuration, agreement, determination).
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class LogMessageMessageHeader {

    private MessageHeaderID messageHeader;
    private LogMessageItem logMessageItem;
}
