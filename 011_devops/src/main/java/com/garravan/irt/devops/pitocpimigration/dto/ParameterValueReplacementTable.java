/*
 * Lookup table that swaps PI channel parameter values for migrated ones, scanning its rows in list
 * order.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Values of PI channel parameters that are replaced by other values in the migrated iFlow.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class ParameterValueReplacementTable {

    private List<Row> rows = new ArrayList<>();

    /**
     * The replacement of the first row matching parameter and value; the value itself when none
     * matches.
     */
    public String replace(String parameterName, String value) {
        for (Row row : rows) {
            // A row with a null parameter name matches every parameter. For example, rows (null,
            // "A", "B") followed by ("host", "A", "C") make replace("host", "A") return "B",
            // because the first matching row wins.
            if ((row.getParameterName() == null || Objects.equals(row.getParameterName(), parameterName))
                && Objects.equals(row.getOldValue(), value)) {
                // The new value is returned as stored, even when it is null.
                return row.getNewValue();
            }
        }
        return value;
    }

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    @ToString
    public static class Row {

        private String parameterName;
        private String oldValue;
        private String newValue;
    }
}
