/*
 * Holds a filtered test-suite result as a total count plus a list of templates. Lombok generates
 * the accessors, toString and both constructors, and the all-args constructor takes the count
 * first, then the list.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.TestingTemplate;

import java.util.List;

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
public class GetTestSuitesByFilterResponse {

    private Integer totalCountOfTestSuites;

    private List<TestingTemplate> testSuites;
}
