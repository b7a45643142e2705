/*
 * Holds the e-mail settings for a run: two on/off switches and a list of extra recipients.
 */
package com.garravan.irt.common.model.devops;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class EmailNotificationConfig implements Serializable {

    private boolean enableForApprovalActions;

    private boolean enableForTransportProcessCompletion;

    private List<String> additionalEmailsToInformAboutExecution;

    /**
     * Creates the list on first access, so callers never get null, and items they add are kept in
     * the stored list.
     */
    public List<String> getAdditionalEmailsToInformAboutExecution() {
        if (additionalEmailsToInformAboutExecution == null) {
            additionalEmailsToInformAboutExecution = new ArrayList<>();
        }
        return additionalEmailsToInformAboutExecution;
    }
}
