/*
 * Plain data holder that names one activity by its id, together with the script and method it
 * calls.
 */
package com.garravan.irt.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
public class GroovyCallActivity {

    private String id;
    private String scriptName;
    private String methodName;
}
