/*
 * Contract for chainable progress logging and result syncing, plus the timestamp pattern for log
 * entries.
 */
package com.garravan.irt.common.progress;

import org.apache.commons.lang3.time.FastDateFormat;

public interface ProgressLogger {

    FastDateFormat DATE_FORMAT_FOR_TRACES = FastDateFormat.getInstance("dd-MM-yyyy HH:mm:ss.SSS");

    ProgressLogger logProgress(String message);

    void syncResult();

}
