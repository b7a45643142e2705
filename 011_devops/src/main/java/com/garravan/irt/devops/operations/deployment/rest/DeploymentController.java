/*
 * Exposes deployment operations over REST under /api/operations/deployment: start a deployment,
 * ask for one to be cancelled, and read a process's current state. Starting and cancelling both
 * resolve the current user first and pass its name, technical id and organization id along with
 * the request, so the process layer always knows who acted. Starting returns the new process id,
 * which a client then passes to the GET endpoint to follow the process.
 */
package com.garravan.irt.devops.operations.deployment.rest;

import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.AuthorizedUser;
import com.garravan.irt.common.progress.CancelProcessRequest;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.DeploymentProcessApi;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.dto.DeploymentProcessRequest;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.dto.DeploymentRequestDto;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.domain.DeploymentProcess;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.process.DeploymentProcessManager;
import com.garravan.irt.rest.dto.ResponseDto;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

/**
 * Lombok builds a constructor from the three final fields, so Spring injects all collaborators
 * through it.
 */
@Slf4j
@RequiredArgsConstructor
@RestController
@RequestMapping("/api/operations/deployment")
public class DeploymentController {

    /**
     * Writes, meaning start and cancel, go through this API; the read endpoint goes to the manager
     * below.
     */
    private final DeploymentProcessApi deploymentProcessApi;
    private final DeploymentProcessManager deploymentProcessManager;
    private final UserServiceFacade userService;

    @PostMapping(produces = APPLICATION_JSON_VALUE, consumes = APPLICATION_JSON_VALUE)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTDevOpsOperator", "ROLE_IRTDevOpsManager"})
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto processDeploymentOperation(@RequestBody DeploymentRequestDto request) {
        log.info("POST /api/operations/deployment, request body: {}", request);
        // The user is resolved on every call, so each process records whoever sent that particular
        // request.
        AuthorizedUser currentUser = userService.retrieveCurrentUser();
        // This endpoint always passes false as the last constructor argument; the returned id
        // identifies the started process.
        String processId = deploymentProcessApi.execute(
            new DeploymentProcessRequest(
                request,
                currentUser.getName(),
                currentUser.getTechnicalId(),
                currentUser.getOrganizationId(),
                false
            )
        );
        log.debug("POST /api/operations/deployment successfully finished, process {} was started", processId);
        // The id is returned as data, ready for use in GET /{processId}.
        return ResponseDto.create().data(processId);
    }

    @PostMapping(path = "/{requestId}/cancel", produces = APPLICATION_JSON_VALUE, consumes = APPLICATION_JSON_VALUE)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTDevOpsOperator", "ROLE_IRTDevOpsManager"})
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto cancelDeployment(@PathVariable String requestId) {
        log.info("POST /api/operations/deployment/{}/cancel", requestId);
        AuthorizedUser currentUser = userService.retrieveCurrentUser();
        // The path's requestId is passed as the process identifier, together with the same three
        // user details used when starting.
        deploymentProcessApi.cancel(new CancelProcessRequest(
            requestId,
            currentUser.getName(),
            currentUser.getTechnicalId(),
            currentUser.getOrganizationId()
        ));
        // The response carries only a message and no data payload.
        return ResponseDto.create().message("Cancellation request is sent");
    }

    @GetMapping(path = "/{processId}", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto getDeploymentProcess(@PathVariable(value = "processId") String processId) {
        log.debug("GET /api/operations/deployment/{}", processId);
        // The path id is used exactly as received, with no prior check in this class.
        DeploymentProcess deploymentProcess = deploymentProcessManager.getProcess(processId);
        return ResponseDto.create().data(deploymentProcess);
    }

}
