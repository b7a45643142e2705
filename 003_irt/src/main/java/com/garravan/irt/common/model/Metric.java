/*
 * One collected metric value, taken on a named node at a given time, for the spec named by
 * metricSpecId.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class Metric extends AbstractEntity {

    private String metricSpecId;
    private Date collectedAt;
    private Double metricValue;
    private String nodeName;

    @JsonIgnore
    public Metric getSelf() {
        return this;
    }
}
