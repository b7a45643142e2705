/*
 * Data holder that pairs a maximum file index with a list of test data file paths.
 */
package com.garravan.irt.common.model;

import java.util.ArrayList;
import java.util.List;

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
public class GroovyTestMethodData {

    private Integer maxFileIndex;

    private List<String> testDataFilePaths;

    /**
     * Creates an empty list on the first read, so callers get a list to add to and not null.
     */
    public List<String> getTestDataFilePaths() {
        if (testDataFilePaths == null) {
            testDataFilePaths = new ArrayList<>();
        }
        return testDataFilePaths;
    }
}
