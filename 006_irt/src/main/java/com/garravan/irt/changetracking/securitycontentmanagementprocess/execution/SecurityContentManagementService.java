/*
 * Holds the steps that act on a security content management run; each method takes the run as the
 * Camel message body. Submitting looks up the agent and builds a request context from it. It maps
 * the DTO to an integration request by object type, decrypting the secret field, then creates or
 * updates the object through SecurityContentObjectsService and records an
 * ObjectVersionChangedByGarravan entry. Deleting uses the same context setup but removes by name
 * and type and writes no change entry. The credential step finds the latest tracked version of the
 * object and stores a credential row for it. The only state is the collaborators that Lombok
 * injects through the constructor.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.execution;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.entity.security.SecurityContent;
import com.garravan.integration.cpi.entity.security.request.OAuth2ClientCredentialsRequest;
import com.garravan.integration.cpi.entity.security.request.SecureParameterRequest;
import com.garravan.integration.cpi.entity.security.request.SecurityContentRequest;
import com.garravan.integration.cpi.entity.security.request.UserCredentialsRequest;
import com.garravan.irt.changetracking.TrackedObjectsService;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.OAuth2ClientCredentialsRequestDto;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecureParameterRequestDto;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentManagementProcessRequest;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentRequestDto;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentSubmissionRequestDto;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.UserCredentialsRequestDto;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.domain.SecurityContentManagementProcess;
import com.garravan.irt.changetracking.synchronization.ObjectVersionChangedByGarravanService;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.SecurityContentCredential;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.ObjectVersionChangedByGarravan;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.SecurityContentCredentialDao;
import com.garravan.irt.service.SecurityContentObjectsService;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.util.Collections;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@AllArgsConstructor
public class SecurityContentManagementService {

    /**
     * Resolves the agent named by the process request; that agent is the only input to request
     * context creation in submit and delete.
     */
    private final AgentDao agentDao;
    private final SecurityContentCredentialDao securityContentCredentialDao;
    private final RequestContextCreationService requestContextCreationService;
    private final TrackedObjectsService trackedObjectsService;
    private final ObjectVersionChangedByGarravanService objectVersionChangedByGarravanService;
    private final SecurityContentObjectsService securityContentObjectsService;

    /**
     * The object type is mapped before the operation is read, so an unsupported type throws before
     * any create or update call is made.
     */
    public void submitSecurityContentObject(@Body SecurityContentManagementProcess securityContentManagementProcess) {
        log.debug("submitSecurityContentObject: submitSecurityContentObject = {}", securityContentManagementProcess);
        SecurityContentManagementProcessRequest securityContentManagementProcessRequest = securityContentManagementProcess.getSecurityContentManagementProcessRequest();

        SecurityContentRequestDto securityContentRequestDto = securityContentManagementProcessRequest.getSecurityContentRequestDto();
        Agent agent = agentDao.getById(securityContentManagementProcessRequest.getAgentId());
        RequestContext requestContext = requestContextCreationService.createRequestContext(agent);

        SecurityContentRequest request;
        TrackedObjectType objectType = securityContentRequestDto.getObjectType();
        // The DTO's runtime class must match its object type. For example, USER_CREDENTIALS on a
        // SecureParameterRequestDto fails with ClassCastException. A null object type makes the
        // enum switch throw NullPointerException, and any other type reaches the default case.
        switch (objectType) {
            case USER_CREDENTIALS:
                request = buildUserCredentialsRequest((UserCredentialsRequestDto) securityContentRequestDto);
                break;
            case OAUTH2_CLIENT_CREDENTIALS:
                request = buildOAuth2ClientCredentialsRequest((OAuth2ClientCredentialsRequestDto) securityContentRequestDto);
                break;
            case SECURE_PARAMETER:
                request = buildSecureParameterRequest((SecureParameterRequestDto) securityContentRequestDto);
                break;
            default:
                // For example, a type outside the three cases gives the message "Unexpected object
                // type: " followed by the enum name.
                throw new ApplicationException(String.format("Unexpected object type: %s", objectType));
        }

        SecurityContent securityContent;
        // Only CREATE and UPDATE reach the remote service; any other operation value throws.
        // Removal goes through deleteSecurityContentObject, which never reads the operation.
        switch (securityContentRequestDto.getOperation()) {
            case CREATE:
                securityContent = securityContentObjectsService.createSecurityContentObject(requestContext, request, objectType);
                break;
            case UPDATE:
                securityContent = securityContentObjectsService.updateSecurityContentObject(requestContext, request, objectType);
                break;
            default:
                throw new ApplicationException(String.format("Unexpected operation: %s", securityContentRequestDto.getOperation()));
        }

        // The change entry is written only after create or update returns, so a call that throws
        // leaves no entry. Its date is the deployedOn value of the returned content, not the
        // current time.
        createObjectVersionChangedByGarravan(securityContentManagementProcessRequest, securityContent.getDeployedOn());
    }

    /**
     * Only the DTO's name and object type are used here. No request is built, nothing is decrypted
     * and no change entry is written, unlike submitSecurityContentObject.
     */
    public void deleteSecurityContentObject(@Body SecurityContentManagementProcess securityContentManagementProcess) {
        log.debug("deleteSecurityContentObject: securityContentManagementProcess = {}", securityContentManagementProcess);
        SecurityContentManagementProcessRequest securityContentManagementProcessRequest = securityContentManagementProcess.getSecurityContentManagementProcessRequest();

        SecurityContentRequestDto securityContentRequestDto = securityContentManagementProcessRequest.getSecurityContentRequestDto();
        Agent agent = agentDao.getById(securityContentManagementProcessRequest.getAgentId());
        RequestContext requestContext = requestContextCreationService.createRequestContext(agent);
        securityContentObjectsService.deleteSecurityContentObject(
            requestContext,
            securityContentRequestDto.getName(),
            securityContentRequestDto.getObjectType()
        );
    }

    /**
     * The lookup and the insert share one Spring transaction, so a failing insert rolls back.
     * Spring applies this only when the method is called through the bean's proxy.
     */
    @Transactional
    public void updateSecurityContentCredentialObject(@Body SecurityContentManagementProcess securityContentManagementProcess) {
        log.debug("updateSecurityContentCredentialObject: securityContentManagementProcess = {}", securityContentManagementProcess);
        SecurityContentManagementProcessRequest securityContentManagementProcessRequest = securityContentManagementProcess.getSecurityContentManagementProcessRequest();
        // The DTO must be a SecurityContentSubmissionRequestDto, or the cast throws
        // ClassCastException. In this method the agent id comes from the DTO, whereas submit and
        // delete read it from the process request.
        SecurityContentSubmissionRequestDto requestDto = (SecurityContentSubmissionRequestDto) securityContentManagementProcessRequest.getSecurityContentRequestDto();

        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(securityContentManagementProcessRequest.getOrganizationId());
        trackedObjectSearchCriteria.setAgentId(requestDto.getAgentId());
        trackedObjectSearchCriteria.setObjectNames(Collections.singletonList(requestDto.getName()));
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(requestDto.getObjectType()));
        trackedObjectSearchCriteria.setIsLastObjects(true);
        trackedObjectSearchCriteria.setIsDeleted(false);

        // Name, type and agent id come from the DTO, and the organization id comes from the
        // process request. The returned object's id is the only thing taken from it.
        TrackedObject securityObject = trackedObjectsService.getLastVersionOfObjectByNameTypeAndAgentId(
            requestDto.getName(),
            requestDto.getObjectType(),
            requestDto.getAgentId(),
            securityContentManagementProcessRequest.getOrganizationId()
        );

        SecurityContentCredential securityContentCredential = new SecurityContentCredential();
        // This id is the only link between the credential row and the tracked object version found
        // above.
        securityContentCredential.setTrackedObjectId(securityObject.getId());
        // Stored as it arrives in the DTO. It is not passed through GarravanCipher.decrypt like the
        // secret fields in the builders.
        securityContentCredential.setCredential(requestDto.getCredential());
        // This is the only write in the method.
        securityContentCredentialDao.insert(securityContentCredential);
    }

    /**
     * Copies fields one to one. Only the password is run through GarravanCipher.decrypt before it is
     * sent.
     */
    private UserCredentialsRequest buildUserCredentialsRequest(UserCredentialsRequestDto requestDto) {
        UserCredentialsRequest request = new UserCredentialsRequest();
        request.setName(requestDto.getName());
        request.setDescription(requestDto.getDescription());
        request.setKind(requestDto.getKind());
        request.setUser(requestDto.getUser());
        request.setPassword(GarravanCipher.create().decrypt(requestDto.getPassword()));
        // The company id is copied as is; only the password goes through the cipher.
        request.setCompanyId(requestDto.getCompanyId());
        return request;
    }

    /**
     * Only clientSecret is decrypted. The token service URL, client id, authentication, scope,
     * scope content type, resource and audience are copied as they arrive. Each builder obtains
     * its own cipher from GarravanCipher.create().
     */
    private OAuth2ClientCredentialsRequest buildOAuth2ClientCredentialsRequest(OAuth2ClientCredentialsRequestDto requestDto) {
        OAuth2ClientCredentialsRequest request = new OAuth2ClientCredentialsRequest();
        request.setName(requestDto.getName());
        request.setDescription(requestDto.getDescription());
        request.setTokenServiceUrl(requestDto.getTokenServiceUrl());
        request.setClientId(requestDto.getClientId());
        request.setClientSecret(GarravanCipher.create().decrypt(requestDto.getClientSecret()));
        request.setClientAuthentication(requestDto.getClientAuthentication());
        request.setScope(requestDto.getScope());
        request.setScopeContentType(requestDto.getScopeContentType());
        request.setResource(requestDto.getResource());
        request.setAudience(requestDto.getAudience());
        return request;
    }

    /**
     * Maps the smallest of the three request types: name and description are copied, and
     * secureParam is decrypted.
     */
    private SecureParameterRequest buildSecureParameterRequest(SecureParameterRequestDto requestDto) {
        SecureParameterRequest request = new SecureParameterRequest();
        request.setName(requestDto.getName());
        request.setDescription(requestDto.getDescription());
        request.setSecureParam(GarravanCipher.create().decrypt(requestDto.getSecureParam()));
        return request;
    }

    /**
     * The change type is NEW_VERSION for both CREATE and UPDATE. The organization, agent and
     * current user technical id come from the process request, the type and name from its DTO, and
     * the date from the caller.
     */
    private void createObjectVersionChangedByGarravan(
        SecurityContentManagementProcessRequest securityContentManagementProcessRequest,
        Date lastChangeDate
    ) {
        ObjectVersionChangedByGarravan objectVersionChangedByGarravan = new ObjectVersionChangedByGarravan(
            securityContentManagementProcessRequest.getOrganizationId(),
            securityContentManagementProcessRequest.getAgentId(),
            ObjectVersionChangedByGarravan.ChangeType.NEW_VERSION,
            securityContentManagementProcessRequest.getSecurityContentRequestDto().getObjectType(),
            securityContentManagementProcessRequest.getSecurityContentRequestDto().getName(),
            lastChangeDate,
            securityContentManagementProcessRequest.getCurrentUserTechnicalId()
        );
        // This runs last in submitSecurityContentObject, after the remote create or update has
        // succeeded.
        objectVersionChangedByGarravanService.insert(objectVersionChangedByGarravan);
    }
}
