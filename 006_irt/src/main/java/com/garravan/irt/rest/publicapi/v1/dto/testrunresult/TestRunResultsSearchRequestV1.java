/*
 * Carries the optional filters of a public test-run-result search and turns them, together with an
 * organization id supplied by the caller, into the internal search criteria. Every filter field
 * may be null; the class does no checks of its own, and Lombok supplies the accessors and
 * toString.
 */
package com.garravan.irt.rest.publicapi.v1.dto.testrunresult;

import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.dto.criteria.TestRunResultSearchCriteria;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.RunStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Schema(description = "If a field is null it will just not be added to the select request, so all objects with any value of that field can be selected")
public class TestRunResultsSearchRequestV1 {

    /**
     * Unlike expectedMessageId, both id lists pass to the criteria exactly as given, so an empty
     * list is forwarded as an empty list and not turned into null.
     */
    private List<String> testRunIds;
    private String inboundMessageId;
    private String groupId;
    private String expectedMessageId;
    private String receiverHash;
    private String orderNumber;
    private MessageProcessingStage stage;
    private ProcessingType processingType;
    private FileType messageType;
    private RunStatus runStatus;
    private ResultStatus resultStatus;
    /**
     * These three filters can still be set through their setters but are left out of the published
     * schema; they reach the criteria in the same positional call as the visible filters.
     */
    @Schema(hidden = true)
    private String remotePayloadId;
    @Schema(hidden = true)
    private String externalId;
    @Schema(hidden = true)
    private String externalMessageId;
    private List<String> testRunResultIds;

    /**
     * The constructor arguments are positional, so this order must match
     * TestRunResultSearchCriteria's parameter order. expectedMessageId alone is wrapped in an
     * immutable one-element list, because the criteria takes a list for it; a missing id means no
     * filter.
     */
    public TestRunResultSearchCriteria toTestRunResultSearchCriteria(String organizationId) {
        return new TestRunResultSearchCriteria(
            organizationId, testRunIds, inboundMessageId, groupId, expectedMessageId == null ? null : Collections.singletonList(expectedMessageId), receiverHash, orderNumber, stage,
            processingType, messageType, runStatus, resultStatus, remotePayloadId, externalId, externalMessageId, testRunResultIds
        );
    }
}
