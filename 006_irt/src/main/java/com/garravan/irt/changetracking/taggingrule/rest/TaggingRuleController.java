/*
 * Exposes the tagging rule REST endpoints under /api/tagging-rule and hands every operation to one
 * of three services, supplying the organization id from UserService on each call. Listing,
 * creation, editing and deletion go to TaggingRuleManagementService. Suggested-object lookup and
 * condition testing go to ConditionTestManager. Export, import and the file-to-exchange transform
 * go to TaggingRuleDataExchangeService. Writing endpoints are limited by @Secured role lists, and
 * the listing endpoint tells the client which of those role groups the caller holds.
 */
package com.garravan.irt.changetracking.taggingrule.rest;

import com.garravan.irt.changetracking.taggingrule.TaggingRuleManagementService;
import com.garravan.irt.changetracking.taggingrule.domain.ConditionTestManager;
import com.garravan.irt.changetracking.taggingrule.dto.ConditionTestRequest;
import com.garravan.irt.changetracking.taggingrule.dto.SuggestedObject;
import com.garravan.irt.changetracking.taggingrule.dto.TaggingRuleRequest;
import com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.TaggingRuleDataExchangeService;
import com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto.TaggingRuleDataExchange;
import com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto.TaggingRuleDataExchangesWithSuggestedAgentsResponse;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;
import com.garravan.irt.framework.util.AuthorizationUtils;
import com.garravan.irt.rest.dto.ResponseDto;
import com.garravan.irt.rest.dto.UserPermissions;
import com.garravan.irt.service.UserService;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@RestController
@RequestMapping(value = "/api/tagging-rule")
@AllArgsConstructor
public class TaggingRuleController {

    /**
     * These final fields are filled through the Lombok all-args constructor, which Spring uses for
     * injection.
     */
    private final UserService userService;
    private final TaggingRuleManagementService taggingRuleManagementService;
    private final ConditionTestManager conditionTestManager;
    private final TaggingRuleDataExchangeService taggingRuleDataExchangeService;

    @GetMapping
    public ResponseDto getAllTaggingRules() {

        log.info("GET /api/tagging-rule");

        // Every handler that calls a service passes batchMode as false; what the flag changes is
        // decided inside the services.
        boolean batchMode = false;
        List<TaggingRule> taggingRules = taggingRuleManagementService.getAllTaggingRulesWithInitializedAgents(userService.retrieveOrganizationId(), batchMode);

        // These roles mirror the @Secured lists on create, edit, import and transform, so the
        // client can tell whether those actions will be accepted.
        boolean adminOrOperatorOrManager = AuthorizationUtils.isAuthorityGranted("ROLE_IRTAdmin")
            || AuthorizationUtils.isAuthorityGranted("ROLE_IRTOperator")
            || AuthorizationUtils.isAuthorityGranted("ROLE_IRTManager");

        // This narrower pair matches the @Secured list on deleteTaggingRule.
        boolean adminOrManager = AuthorizationUtils.isAuthorityGranted("ROLE_IRTAdmin")
            || AuthorizationUtils.isAuthorityGranted("ROLE_IRTManager");

        UserPermissions userPermissions = UserPermissions.initForTaggingRule(
            adminOrOperatorOrManager, adminOrManager
        );

        // The permissions travel beside the rule list in one ResponseDto, and the list is returned
        // whatever these flags say.
        return ResponseDto.create().userPermissions(userPermissions).data(taggingRules);
    }

    @PostMapping
    @Secured({
        "ROLE_IRTAdmin",
        "ROLE_IRTOperator",
        "ROLE_IRTManager"
    })
    public ResponseDto createTaggingRule(@RequestBody TaggingRuleRequest taggingRuleCreationRequest) {

        // The whole request is logged through its Lombok toString, condition text included.
        log.info("POST /api/tagging-rule/tagging-rule  Request body: ={}", taggingRuleCreationRequest);

        boolean batchMode = false;
        taggingRuleManagementService.createTaggingRule(
            taggingRuleCreationRequest,
            userService.retrieveCurrentUserTechnicalId(),
            userService.retrieveOrganizationId(),
            batchMode
        );
        // The message uses the tag name from the request, not a value returned by the service, so
        // a null tag name is formatted as the text null.
        return ResponseDto.create().message(String.format("Tag %s was successfully created.", taggingRuleCreationRequest.getTagName()));
    }

    /**
     * Takes the same request type as create and edit, but only to collect the objects the
     * condition would match; the resulting set is wrapped unchanged as response data.
     */
    @PostMapping("/get-suggested-objects")
    public ResponseDto retrieveSuggestedObjects(@RequestBody TaggingRuleRequest taggingRuleRequest) {

        log.info("POST /api/tagging-rule/get-suggested-objects  Request body: ={}", taggingRuleRequest);

        boolean batchMode = false;
        Set<SuggestedObject> suggestedObjects = conditionTestManager.retrieveSuggestedObjects(
            taggingRuleRequest,
            userService.retrieveOrganizationId(),
            batchMode
        );

        return ResponseDto.create().data(suggestedObjects);
    }

    /**
     * Passes the expression, sample payload and evaluator type to ConditionTestManager and returns
     * its result as the data field; unlike the other handlers, no organization id is supplied.
     */
    @PostMapping("/test-expression")
    public ResponseDto testExpressions(@RequestBody ConditionTestRequest conditionTestRequest) {

        log.info("POST /api/tagging-rule/test-expression Request body: ={}", conditionTestRequest);

        return ResponseDto.create().data(conditionTestManager.testCondition(conditionTestRequest));
    }

    /**
     * Returns the exported bytes directly as the body instead of a ResponseDto, so the JSON export
     * arrives as a downloadable file.
     */
    @PostMapping("/export")
    public byte[] exportTaggingRules(
        @RequestBody List<String> selectedTaggingRulesIds,
        HttpServletResponse httpServletResponse
    ) throws IOException {

        log.info("POST /api/tagging-rule/export Request body: ={}", selectedTaggingRulesIds);

        boolean batchMode = false;
        byte[] taggingRulesExport = taggingRuleDataExchangeService.prepareExport(
            selectedTaggingRulesIds,
            userService.retrieveOrganizationId(),
            batchMode
        );
        // The timestamp uses the JVM default time zone, giving a name of the form
        // tagging-rules-export-yyyyMMdd-HHmmss.json with the digits filled in.
        String dateTimeString = FastDateFormat.getInstance("yyyyMMdd-HHmmss").format(new Date());
        String fileNameBuilder = "tagging-rules-export-" + dateTimeString + ".json";

        // Headers must be added here because the body is written only after this method returns;
        // addHeader appends rather than replacing an existing header.
        httpServletResponse.addHeader("Content-Type", "application/json");
        httpServletResponse.addHeader("Content-Disposition", "attachment; filename=\"" + fileNameBuilder + "\"");

        return taggingRulesExport;
    }

    @PostMapping("/import")
    @Secured({
        "ROLE_IRTAdmin",
        "ROLE_IRTOperator",
        "ROLE_IRTManager"
    })
    public ResponseDto importTaggingRules(@RequestBody List<TaggingRuleDataExchange> taggingRuleDataExchanges) {

        // Only the path is logged here, so the imported rule list stays out of the log.
        log.info("POST /api/tagging-rule/import");
        boolean batchMode = false;
        String resultMessage = taggingRuleDataExchangeService.importTaggingRules(
            taggingRuleDataExchanges,
            userService.retrieveCurrentUserTechnicalId(),
            userService.retrieveOrganizationId(),
            batchMode
        );
        return ResponseDto.create().message(resultMessage);
    }

    /**
     * Accepts a multipart upload whose part is named file and reads it fully into memory with
     * getBytes. The service then turns those bytes into exchange entries with suggested agents.
     */
    @PostMapping("/transform/exchanges-with-suggested-agents")
    @Secured({
        "ROLE_IRTAdmin",
        "ROLE_IRTOperator",
        "ROLE_IRTManager"
    })
    public ResponseDto transformToTaggingRuleDataExchangesWithSuggestedAgents(
        @RequestPart("file") MultipartFile payload
    ) throws IOException {

        log.info("POST /api/tagging-rule/transform/data-exchanges-with-suggested-agents");

        boolean batchMode = false;
        TaggingRuleDataExchangesWithSuggestedAgentsResponse taggingRuleDataExchangesWithSuggestedAgentsResponse = taggingRuleDataExchangeService.transformToTaggingRuleDataExchangesWithSuggestedAgents(
            payload.getBytes(),
            userService.retrieveOrganizationId(),
            batchMode
        );
        return ResponseDto.create().data(
            taggingRuleDataExchangesWithSuggestedAgentsResponse
        );
    }

    @PutMapping
    @Secured({
        "ROLE_IRTAdmin",
        "ROLE_IRTOperator",
        "ROLE_IRTManager"
    })
    public ResponseDto editTaggingRule(@RequestBody TaggingRuleRequest taggingRuleUpdateRequest) {

        log.info("PUT /api/tagging-rule  Request body: ={}", taggingRuleUpdateRequest);

        boolean batchMode = false;
        // Unlike create, the response carries the rule returned by the service as data alongside
        // the message.
        TaggingRule updatedTaggingRule = taggingRuleManagementService.editTaggingRule(
            taggingRuleUpdateRequest,
            userService.retrieveCurrentUserTechnicalId(),
            userService.retrieveOrganizationId(),
            batchMode
        );

        return ResponseDto.create()
            .message(String.format("Tag %s was successfully updated.", taggingRuleUpdateRequest.getTagName()))
            .data(updatedTaggingRule);
    }

    /**
     * Only admin and manager roles may delete, a narrower list than the other writing endpoints;
     * the void return gives an empty success response.
     */
    @DeleteMapping("/{taggingRuleId}")
    @Secured({
        "ROLE_IRTAdmin",
        "ROLE_IRTManager"
    })
    public void deleteTaggingRule(@PathVariable String taggingRuleId) {

        log.info("DELETE /api/tagging-rule/{}", taggingRuleId);

        boolean batchMode = false;
        taggingRuleManagementService.deleteTaggingRule(taggingRuleId, userService.retrieveOrganizationId(), batchMode);
    }
}
