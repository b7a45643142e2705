/*
 * Request bean holding a start Date and an end Date, with Lombok getters, setters and toString.
 */
package com.garravan.irt.common.dto.request;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DateBoundsFilterRequest {
    private Date startDate;
    private Date endDate;
}
