/*
 * Lombok request holder for a consumer: id, name, condition string, runtime location id and a list
 * of threshold rules.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.supporttool.ThresholdRule;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateConsumerRequest {

    private String id;
    private String consumerName;
    private String condition;
    private String runtimeLocationId;
    private List<ThresholdRule> thresholdRules;

}
