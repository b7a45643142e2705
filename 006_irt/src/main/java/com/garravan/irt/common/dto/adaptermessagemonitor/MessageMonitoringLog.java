/*
 * Carries one monitoring log entry as a time, a status and a description; Lombok generates
 * accessors, toString, and both an empty and an all-fields constructor.
 */
package com.garravan.irt.common.dto.adaptermessagemonitor;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class MessageMonitoringLog {

    private Date time;
    private String status;
    private String description;
}
