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
 * Receivers that get the message when the condition holds (an empty condition always holds); the
 * operation limits the rule to one operation of the sender interface.
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class ReceiverDeterminationRule {

    private Condition condition;
    private String operation;
    private List<CommunicationPartnerExtractor> receiver = new ArrayList<>();
}
