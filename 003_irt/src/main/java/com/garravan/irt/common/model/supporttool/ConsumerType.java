/*
 * Two kinds of consumer: one for alerts and one for metrics.
 */
package com.garravan.irt.common.model.supporttool;

public enum ConsumerType {

    ALERT_CONSUMER,
    METRIC_CONSUMER
}
