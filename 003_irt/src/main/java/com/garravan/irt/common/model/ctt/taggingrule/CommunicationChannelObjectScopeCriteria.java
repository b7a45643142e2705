/*
 * Filters tracked objects by up to three optional criteria: adapter type, a name regular
 * expression and channel direction. They are applied one after another, so an object is kept only
 * if it passes every criterion that is set. An unset criterion (a blank string or a null
 * direction) lets every object through. atLeastOnePropertyExists reports whether any criterion is
 * set, and getType returns a fixed identifier for this kind of criteria.
 */
package com.garravan.irt.common.model.ctt.taggingrule;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.ChannelDirection;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@ToString
@Data
public class CommunicationChannelObjectScopeCriteria implements ObjectScopeCriteria, Serializable {

    private String namePattern;

    private ChannelDirection direction;

    private String adapterType;

    @Override
    public List<TrackedObject> filterTrackedObjectsAccordingToObjectScopeCriteria(List<TrackedObject> trackedObjects) {
        return trackedObjects
            .stream()
            .filter(trackedObject -> {
                // Compares against the adapter type enum's constant name with exact,
                // case-sensitive string equality.
                if (StringUtils.isNotBlank(adapterType)) {
                    return trackedObject.getDeserializedAdditionalData().getChannelInfo().getAdapterType().name().equals(adapterType);
                } else {
                    return true;
                }

            })
            .filter(trackedObject -> {
                if (StringUtils.isBlank(namePattern)) {
                    return true;
                }

                // The pattern is compiled again for each object, and matches() needs the whole
                // name to match: pattern "A.*" keeps "ABC" but drops "XABC".
                Pattern pattern = Pattern.compile(namePattern);
                Matcher matcher = pattern.matcher(trackedObject.getName());
                return matcher.matches();
            })
            .filter(
                trackedObject -> {
                    if (Optional.ofNullable(direction).isPresent()) {
                        return trackedObject.getDeserializedAdditionalData().getChannelInfo().getDirection().equals(direction);
                    } else {
                        return true;
                    }

                }
            )
            .collect(Collectors.toList());
    }

    @Override
    public boolean atLeastOnePropertyExists() {
        // True as soon as any one of the three criteria is set; all blank or null gives false.
        return !StringUtils.isBlank(namePattern) ||
            !StringUtils.isBlank(adapterType) || Optional.ofNullable(direction).isPresent();
    }

    @Override
    public String getType() {
        return "communication-channel-filter";
    }
}
