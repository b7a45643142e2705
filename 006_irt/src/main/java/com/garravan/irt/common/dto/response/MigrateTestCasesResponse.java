/*
 * Holds a single test suite id with Lombok-generated getter, setter and toString.
 */
package com.garravan.irt.common.dto.response;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MigrateTestCasesResponse {

    private String testSuiteId;
}
