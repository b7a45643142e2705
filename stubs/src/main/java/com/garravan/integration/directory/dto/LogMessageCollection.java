// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Messages of a directory call: general ones and those about objects with a message header.
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class LogMessageCollection {

    private List<LogMessageItem> logMessageItem = new ArrayList<>();
    private List<LogMessageMessageHeader> logMessageMessageHeader = new ArrayList<>();
}
