/*
 * Holds one naming-convention rule built from a CSV record: column 0 is the tag name, column 1 the
 * object type, and every later column a regex parameter. Two static factories build it from a raw
 * record array. One keeps the parameters as they are; the other turns null or empty parameters
 * into "" for display. The technical flag and tagId are left to the builder defaults: false and
 * null.
 */
package com.garravan.irt.devops.namingvalidation.domain;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@ToString
@Builder
public class NamingConventionRuleCsvRow implements Serializable {

    private String tagId;
    private String name;
    private String objectType;
    private boolean technical;
    private List<String> params;

    /**
     * params is an Arrays.asList subList view from index 2, so it is backed by nextLine rather
     * than copied. A record with fewer than two fields makes subList throw.
     */
    public static NamingConventionRuleCsvRow createNamingConventionRuleCsvRow(String[] nextLine, String tagName, String objectType) {
        return NamingConventionRuleCsvRow
            .builder()
            .name(tagName)
            .objectType(objectType)
            .params(Arrays.asList(nextLine).subList(2, nextLine.length))
            .build();
    }

    /**
     *
     * @param nextLine nextLine
     * @param tagName tagName
     * @param objectType objectType
     * @return builded object.
     */
    public static NamingConventionRuleCsvRow createNamingConventionRuleCsvRowsForDisplay(String[] nextLine, String tagName, String objectType) {

        // For example, ["T", "CHANNEL", null, "A.*"] gives ["", "A.*"], because
        // StringUtils.isEmpty is true for both null and "".
        List<String> regexParams = Arrays.asList(nextLine).subList(2, nextLine.length).stream()
                .map(regexParam -> {
                    if (Optional.ofNullable(regexParam).isPresent() && !StringUtils.isEmpty(regexParam)) {
                        return regexParam;
                    } else {
                        return "";
                    }
                }).collect(Collectors.toList());

        return NamingConventionRuleCsvRow
            .builder()
            .name(tagName)
            .objectType(objectType)
            .params(regexParams)
            .build();
    }

}
