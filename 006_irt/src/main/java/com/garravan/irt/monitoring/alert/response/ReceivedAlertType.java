/*
 * Kinds of received alert; each subclass returns one of them from getType.
 */
package com.garravan.irt.monitoring.alert.response;

/**
 * The names are compared as text in AlertProcessingRoutes.
 */
public enum ReceivedAlertType {

    PRO_ALERT,
    CPI_MPL_ALERT,
    CPI_RUNTIME_ARTIFACT_ALERT,
    CPI_METRIC_ALERT,
    API_MGMT_ALERT
}
