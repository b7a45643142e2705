// Stand-in for the SAP client library (com.garravan.integration, not served): reads the messages of Integration Directory calls.
package com.garravan.integration.directory.util;

import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.LogMessageCollection;
import com.garravan.integration.directory.dto.LogMessageItem;
import com.garravan.integration.directory.dto.LogMessageMessageHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class LogMessageCollectionUtils {

    private static final String WARNING_SEVERITY = "warning";

    private LogMessageCollectionUtils() {
    }

    public static List<String> collectWarningMessages(ConfigurationObjectModifyOut configurationObjectModifyOut) {
        return configurationObjectModifyOut != null
            ? collectWarningMessages(configurationObjectModifyOut.getLogMessageCollection())
            : new ArrayList<>();
    }

    /**
     * Texts of the warning items, general ones first and then those about message headers, in
     * their order; items without text are skipped. A null collection gives an empty list.
     */
    public static List<String> collectWarningMessages(LogMessageCollection logMessageCollection) {
        List<String> warnings = new ArrayList<>();
        if (logMessageCollection == null) {
            return warnings;
        }
        Stream.concat(
                logMessageCollection.getLogMessageItem().stream(),
                logMessageCollection.getLogMessageMessageHeader().stream().map(LogMessageMessageHeader::getLogMessageItem)
            )
            .filter(LogMessageCollectionUtils::isWarning)
            .map(item -> item.getMessage().getValue())
            .forEach(warnings::add);
        return warnings;
    }

    private static boolean isWarning(LogMessageItem item) {
        return item != null
            && WARNING_SEVERITY.equalsIgnoreCase(item.getSeverityCode())
            && item.getMessage() != null
            && item.getMessage().getValue() != null;
    }
}
