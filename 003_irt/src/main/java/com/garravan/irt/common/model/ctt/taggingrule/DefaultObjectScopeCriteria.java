/*
 * Filters tracked objects by an optional regular expression on their names. A blank pattern keeps
 * every object, and the result is always a new list.
 */
package com.garravan.irt.common.model.ctt.taggingrule;

import com.garravan.irt.common.model.TrackedObject;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@ToString
@Data
public class DefaultObjectScopeCriteria implements ObjectScopeCriteria, Serializable  {

    private String namePattern;

    @Override
    public String getType() {
        return "default-filter";
    }

    @Override
    public List<TrackedObject> filterTrackedObjectsAccordingToObjectScopeCriteria(List<TrackedObject> trackedObjects) {
        return trackedObjects
            .stream()
            .filter(trackedObject -> {
                if (StringUtils.isBlank(namePattern)) {
                    return true;
                }

                // Compiled for each object; matches() needs the full name to match, so pattern
                // "ord.*" keeps "order1" but drops "my-order".
                Pattern pattern = Pattern.compile(namePattern);
                Matcher matcher = pattern.matcher(trackedObject.getName());

                return matcher.matches();
            })
            .collect(Collectors.toList());
    }

    @Override
    public boolean atLeastOnePropertyExists() {
        // False when the pattern is null, empty or whitespace only.
        return !StringUtils.isBlank(namePattern);
    }
}
