/*
 * Holds a single metric value with the date it was calculated; the value is a Double, so it can be
 * null.
 */
package com.garravan.irt.common.dto.response;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MetricData {

    private Date calculatedDate;
    private Double value;
}
