/*
 * Alert kinds; the names are also AlertMetadata's JSON type ids, so renaming breaks parsing.
 */
package com.garravan.irt.common.model.supporttool;

public enum AlertType {

    PRO_MESSAGE_ALERT,
    PRO_SCENARIO_ALERT,
    CPI_MESSAGE_ALERT,
    CPI_METRIC_ALERT,
    CPI_SCENARIO_ALERT,
    API_MGMT_ALERT
}
