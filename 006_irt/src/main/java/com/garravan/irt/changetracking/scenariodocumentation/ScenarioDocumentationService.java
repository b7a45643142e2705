/*
 * Generates scenario documentation for one tracked object. The object is loaded with its linked
 * objects, its agent is fetched for the same organization, and the agent's platform picks which of
 * two platform builders returns the result pair. The license-checked entry point fixes batchMode
 * to false and runs the license check before delegating. Callers that supply their own batch flag
 * can call the builder directly. A missing object, a missing agent or another platform each ends
 * in ApplicationException.
 */
package com.garravan.irt.changetracking.scenariodocumentation;

import com.garravan.irt.changetracking.TrackedObjectsService;
import com.garravan.irt.common.dto.ctt.TrackedObjectInitializationParameters;
import com.garravan.irt.common.dto.request.GenerateScenarioDocumentationReportRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.service.LicenseService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.MutablePair;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class ScenarioDocumentationService {

    /**
     * Lombok's all-args constructor takes these final fields in declaration order, and Spring
     * injects them through it.
     */
    private final AgentDao agentDao;
    private final TrackedObjectsService trackedObjectsService;
    private final ProScenarioDocumentationService proScenarioDocumentationService;
    private final CpiScenarioDocumentationService cpiScenarioDocumentationService;
    private final LicenseService licenseService;

    public MutablePair<String, ByteArrayOutputStream> buildScenarioDocumentationIfDocumentationLicenseIsValid(
        GenerateScenarioDocumentationReportRequest generateScenarioDocumentationReportRequest,
        String organizationId
    ) throws IOException {
        // Requests through this entry point use the non-batch setting, and the same flag goes to
        // the license check and to every lookup in the builder.
        boolean batchMode = false;
        licenseService.validateDocumentationLicenseEndDate(organizationId, true, batchMode);
        return buildScenarioDocumentation(generateScenarioDocumentationReportRequest, organizationId, batchMode);
    }

    public MutablePair<String, ByteArrayOutputStream> buildScenarioDocumentation(
        GenerateScenarioDocumentationReportRequest generateScenarioDocumentationReportRequest,
        String organizationId,
        boolean batchMode
    ) throws IOException {
        log.debug("#buildScenarioDocumentation(GenerateScenarioDocumentationReportRequest generateScenarioDocumentationReportRequest, String organizationId, boolean batchMode): {}, {}. {}",
            generateScenarioDocumentationReportRequest,
            organizationId,
            batchMode
        );
        // An empty builder supplies default initialization parameters, and the search uses the
        // request's tracked object id scoped by organizationId.
        TrackedObject trackedObject = trackedObjectsService.getObjectByIdWithLinkedObjects(
            generateScenarioDocumentationReportRequest.getTrackedObjectId(),
            organizationId,
            TrackedObjectInitializationParameters.builder()
                .build(),
            batchMode
        );

        if (trackedObject == null) {
            throw new ApplicationException(String.format("Cannot find tracked object with id %s", generateScenarioDocumentationReportRequest.getTrackedObjectId()));
        }

        // The lookup uses the object's own agentId plus organizationId, and a null result is
        // reported with that agentId.
        Agent agent = agentDao.getByIdAndOrganizationId(trackedObject.getAgentId(), organizationId, batchMode);

        if (agent == null) {
            throw new ApplicationException(String.format("Cannot find agent with id %s", trackedObject.getAgentId()));
        }

        // A PRO agent needs only the object and agent, while a CPI agent also receives the
        // request's SVG image and the batch flag. Any other platform value reaches the exception
        // below.
        if (agent.getPlatform().equals(Platform.PRO)) {
            return proScenarioDocumentationService.buildScenarioDocumentation(trackedObject, agent);
        } else if (agent.getPlatform().equals(Platform.CPI)) {
            return cpiScenarioDocumentationService.buildScenarioDocumentation(
                trackedObject,
                agent,
                generateScenarioDocumentationReportRequest.getSvgImage(),
                batchMode
            );
        } else {
            throw new ApplicationException("Documentation can be generated only for PRO and CPI agents.");
        }
    }

}
