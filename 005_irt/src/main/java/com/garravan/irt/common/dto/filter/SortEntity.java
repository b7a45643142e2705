/*
 * One sort instruction, a column name with an ASC or DESC direction; AbstractFilter rejects column
 * names that its subclass does not list.
 */
package com.garravan.irt.common.dto.filter;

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
public class SortEntity {

    private String columnName;
    private SortDirection sortDirection;

    public enum SortDirection {
        ASC,
        DESC
    }

}
