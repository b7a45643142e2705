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
 * Result of a create or change call: the ids of the changed objects and the messages.
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class ConfigurationObjectModifyOut {

    private List<MessageHeaderID> messageHeaderID = new ArrayList<>();
    private LogMessageCollection logMessageCollection;
}
