// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.message_processing;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Where and why a message failed: the model step that raised the last error and its text.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class MessageProcessingLogErrorInformation {

    private String messageGuid;
    private String lastErrorModelStepId;
    private String errorMessage;
}
