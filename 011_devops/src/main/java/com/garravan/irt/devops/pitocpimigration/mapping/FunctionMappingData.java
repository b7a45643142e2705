/*
 * Groups the functions of one script with its package, class, script file name and import text.
 * functionData starts as an empty list rather than null.
 */
package com.garravan.irt.devops.pitocpimigration.mapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
public class FunctionMappingData {

    private String importSection;
    private List<FunctionData> functionData = new ArrayList<>();
    private String packageName;
    private String className;
    private String scriptFileName;

    /**
     * Collectors.toMap throws IllegalStateException on a duplicate functionKey and
     * NullPointerException on a null functionName. An empty functionData gives an empty map.
     */
    public Map<String, String> getPiFunctionKeyToNameMap() {
        return functionData.stream()
            .collect(Collectors.toMap(FunctionData::getFunctionKey, FunctionData::getFunctionName));
    }
}
