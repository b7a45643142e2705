/*
 * Request carrying the tagging rule ids to run, plus the user and organization context kept by the
 * shared process-request base class. validate gathers problems in a Validator that builds
 * IllegalArgumentException messages with a common prefix, checking the rule ids and then the
 * inherited common fields.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class TaggingRequest extends AbstractProcessRequest {

    private final List<String> taggingRuleIds;

    public TaggingRequest(List<String> taggingRuleIds,
                          String currentUserName,
                          String currentUserTechnicalId,
                          String organizationId,
                          boolean skipInitialSynchronization,
                          boolean useBatchSqlSession) {
        // The base constructor takes the two flags in the opposite order to this one, batch
        // session first, so swapping them here would silently exchange their meanings.
        super(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession, skipInitialSynchronization);
        this.taggingRuleIds = taggingRuleIds;
    }

    public static TaggingRequest create(List<String> taggingRuleIds,
                                        String currentUserName,
                                        String currentUserTechnicalId,
                                        String organizationId,
                                        boolean skipInitialSynchronization,
                                        boolean useBatchSqlSession) {
        return new TaggingRequest(taggingRuleIds, currentUserName, currentUserTechnicalId, organizationId, skipInitialSynchronization, useBatchSqlSession);
    }

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new,
            true,
            "TaggingRequest request is not valid: ");
        // An empty id list is registered as an error; the exception itself comes from the final
        // throw step.
        validator.requireCollectionIsNotEmpty(taggingRuleIds, "taggingRuleIds must be defined");

        validateCommonParams(validator);

        // Throws only if the rule id check or the common parameter check recorded an error.
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
