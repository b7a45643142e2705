/*
 * Carries one received alert, typed by the ReceivedAlert subclass T, with the consumer and rules
 * needed to handle it. The no-argument constructor and setters let it also be built field by
 * field.
 */
package com.garravan.irt.monitoring.alert.request;

import com.garravan.irt.common.model.supporttool.Consumer;
import com.garravan.irt.common.model.supporttool.Rule;
import com.garravan.irt.monitoring.alert.response.ReceivedAlert;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One received alert together with the consumer that found it and the consumer's rules.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class HandleAlertRequest<T extends ReceivedAlert> implements Serializable {

    private T receivedAlert;
    private Consumer consumer;
    private List<Rule> rules;
}
