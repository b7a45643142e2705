/*
 * Base response shared through @SuperBuilder with subclass responses. It carries tracked objects
 * without a tag, the object count for each tag, and a warning about objects linked to multiple
 * tags.
 */
package com.garravan.irt.devops.namingvalidation.dto;

import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;
import com.garravan.irt.common.model.devops.namingvalidation.NamingConventionRuleTagWithObjectsCount;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@Getter
@Setter
public class NamingConventionRulesResponse {

    private List<TrackedObjectShortInfo> untaggedTrackedObjects;
    private List<NamingConventionRuleTagWithObjectsCount> namingConventionRuleTagsWithObjectsCount;
    /**
     * The warning is informational and is returned alongside the data rather than failing the
     * request.
     */
    private String nonBlockingValidationWarningRelatedToMultipleTagsPerObject;

}
