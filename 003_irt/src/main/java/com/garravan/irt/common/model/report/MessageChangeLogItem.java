/*
 * Serializable record of one change-log message and the user id attributed to it, with Lombok
 * accessors and both constructors.
 */
package com.garravan.irt.common.model.report;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class MessageChangeLogItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String message;

}
