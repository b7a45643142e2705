/*
 * Compares the external configuration entries of a design-time artifact with those of a deployed
 * artifact and returns readable difference messages. Each list is reduced to a map keyed by
 * parameter key plus data type, without ignored keys. The union of both maps' keys is then walked
 * to report changed values and entries found on one side only.
 */
package com.garravan.irt.devops.landscape.domain;

import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ConfigurationComparator {

    /**
     * Returns an empty list when nothing differs. Example: design-time A(String)="1", B(String)=""
     * against deployed A(String)="2", B(String)=null, C(Integer)="5" gives a changed-value message
     * for A and a deployed-only message for C, while B counts as equal. Message order follows
     * HashSet iteration.
     */
    public List<String> compareConfigurations(List<CpiExternalConfiguration> designTimeCpiExternalConfigurations,
                                              List<CpiExternalConfiguration> runtimeCpiExternalConfigurations, Set<String> keysToIgnore) {

        Map<Key, String> designTimePropertiesMap = buildParameterNameAndDataTypeKeyToParameterValueMap(
            designTimeCpiExternalConfigurations,
            keysToIgnore
        );
        Map<Key, String> runtimePropertiesMap = buildParameterNameAndDataTypeKeyToParameterValueMap(
            runtimeCpiExternalConfigurations,
            keysToIgnore
        );

        List<String> differences = new ArrayList<>();

        // The union visits each key once, and every key comes from at least one of the two maps.
        Set<Key> allKeys = new HashSet<>();
        allKeys.addAll(designTimePropertiesMap.keySet());
        allKeys.addAll(runtimePropertiesMap.keySet());

        for (Key key : allKeys) {
            String designTimeValue = getValueFromMap(key, designTimePropertiesMap);
            String runtimeValue = getValueFromMap(key, runtimePropertiesMap);
            String parameterKey = key.parameterKey();
            String dataType = key.dataType();

            if (designTimeValue != null && runtimeValue != null) {
                if (!designTimeValue.equals(runtimeValue)) {
                    differences.add(String.format("Property %s (%s) has different values: '%s' (design-time version) vs '%s' (deployed version)",
                        parameterKey, dataType, designTimeValue, runtimeValue));
                }
            } else if (designTimeValue != null) {
                differences.add(String.format("Property %s (%s) is found only in the design-time version", parameterKey, dataType));
            } else if (runtimeValue != null) {
                differences.add(String.format("Property %s (%s) is found only in the deployed version", parameterKey, dataType));
            }

        }
        return differences;
    }

    /**
     * A later entry with the same key and data type overwrites an earlier one. Ignoring matches
     * the parameter key alone, so the key is dropped for every data type.
     */
    private Map<Key, String> buildParameterNameAndDataTypeKeyToParameterValueMap(List<CpiExternalConfiguration> designTimeCpiExternalConfigurations,
                                                                                 Set<String> keysToIgnore) {
        Map<Key, String> map = new HashMap<>();

        for (CpiExternalConfiguration config : designTimeCpiExternalConfigurations) {
            if (!keysToIgnore.contains(config.getParameterKey())) {
                Key key = new Key(config.getParameterKey(), config.getDataType());
                map.put(key, config.getParameterValue());
            }
        }

        return map;
    }

    /**
     * A missing key gives null, while a present key with a null or empty value gives "". This lets
     * the caller tell one-sided entries apart from blank values.
     */
    private String getValueFromMap(Key key, Map<Key, String> map){
        return map.containsKey(key) ? StringUtils.defaultIfEmpty(map.get(key), "") : null;
    }

    /**
     * Equality uses both components, so one parameter key with a different data type on each side
     * is reported as two one-sided entries, not as a changed value.
     */
    record Key(String parameterKey, String dataType) {
    }
}
