/*
 * Collects warning messages from directory responses and joins them with ", ". They go either onto
 * a single object's transport result or into a progress line of the transport process.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.pi;

import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.LogMessageCollection;
import com.garravan.integration.directory.util.LogMessageCollectionUtils;
import com.garravan.irt.devops.transport.transportprocess.domain.ObjectTransportContext;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcess;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PiTransportWarningsHandler {
    /**
     * Sets the warning message only when warnings exist, so an object without warnings keeps any
     * message it already had.
     */
    public static void checkWarnings(ObjectTransportContext resultItem, ConfigurationObjectModifyOut configurationObjectModifyOut) {

        List<String> warnings = LogMessageCollectionUtils.collectWarningMessages(configurationObjectModifyOut);
        if (CollectionUtils.isNotEmpty(warnings)) {
            resultItem.setWarningMessage(StringUtils.join(warnings, ", "));
        }
    }

    /**
     * Example: warnings "a" and "b" for changelist X named N produce "Changelist X (N) has
     * warnings: a, b". Nothing is logged when there are none.
     */
    public static void checkWarnings(TransportProcess transportProcess, ChangeListID changeListID, LogMessageCollection logMessageCollection) {

        List<String> warnings = LogMessageCollectionUtils.collectWarningMessages(logMessageCollection);
        if (CollectionUtils.isNotEmpty(warnings)) {
            transportProcess.logProgress(
                String.format(
                    "Changelist %s (%s) has warnings: %s",
                    changeListID.getChangeListID(),
                    changeListID.getName(),
                    StringUtils.join(warnings, ", ")
                )
            );
        }
    }
}
