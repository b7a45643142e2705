/*
 * Carries the consumer whose alerts are to be looked up. It implements Serializable, so the
 * consumer it holds must be serializable too.
 */
package com.garravan.irt.monitoring.alert.request;

import com.garravan.irt.common.model.supporttool.Consumer;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Body of the alert lookup queue: the consumer (with its agent) whose alerts are looked up.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class LookupAlertsForConsumerRequest implements Serializable {

    private Consumer consumer;
}
