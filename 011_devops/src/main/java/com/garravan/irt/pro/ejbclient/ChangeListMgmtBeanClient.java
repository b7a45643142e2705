/*
 * Thin wrapper over ChangeListMgmtClient. Every call builds connection properties from the given
 * agent anew and maps the registry type, so the bean keeps no state besides the injected client. A
 * DirectoryOperationException from the client is always rethrown as ApplicationException with the
 * same message and the original as cause. Both lookups share one search and differ only in what
 * they return.
 */
package com.garravan.irt.pro.ejbclient;

import com.garravan.integration.directory.ChangeListMgmtClient;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.pro.ejbclient.dto.ChangeListDataWithObjects;
import com.garravan.irt.pro.integration.util.IntegrationDirectoryUtils;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangelistProperties;
import com.sap.guid.GUID;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Client of the PI/PO changelist management EJB of the agent's system, reached with the agent's
 * host and user; the repository's or the directory's changelists by the registry type.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class ChangeListMgmtBeanClient {

    /**
     * The only field; every call goes through it.
     */
    private final ChangeListMgmtClient changeListMgmtClient;

    public void makeChangelistDefaultForAgentUser(GUID changeListId, RegistryType registryType, Agent agent) {
        try {
            changeListMgmtClient.makeChangeListDefault(IntegrationDirectoryUtils.extractConnectionPropertiesFromAgent(agent), registry(registryType), changeListId);
        } catch (DirectoryOperationException ex) {
            throw new ApplicationException(ex.getMessage(), ex);
        }
        // Logged only after the client call returned without an exception.
        log.debug("Changelist {} is default for user {}", changeListId, agent.getUsername());
    }

    /**
     * The first open changelist holding an object with the given name (and software component,
     * when given), with the identifiers of its objects.
     */
    public Optional<ChangeListDataWithObjects> findOpenChangelistWithObjectByObjectName(
        String objectName,
        String swcId,
        RegistryType registryType,
        Agent agent
    ) {
        // Same search as the id variant, with the value passed through unchanged.
        return findOpenChangelist(objectName, swcId, registryType, agent);
    }

    /**
     * The first open changelist holding the object with the given id (and software component,
     * when given); null when none does.
     */
    public ChangeListData findOpenChangelistWithObjectByObjectId(
        String objectId,
        String swcId,
        RegistryType registryType,
        Agent agent
    ) {
        // Drops the object list and turns an empty result into null, so callers must check for
        // null.
        return findOpenChangelist(objectId, swcId, registryType, agent)
            .map(ChangeListDataWithObjects::getChangeListData)
            .orElse(null);
    }

    /**
     * Errors are wrapped as in the other calls, and nothing is logged on success.
     */
    public void updateChangeListProperties(GUID changeListId, RegistryType registryType, Agent agent, ChangelistProperties properties) {
        try {
            changeListMgmtClient.updateChangeListProperties(IntegrationDirectoryUtils.extractConnectionPropertiesFromAgent(agent), registry(registryType), changeListId, properties);
        } catch (DirectoryOperationException ex) {
            throw new ApplicationException(ex.getMessage(), ex);
        }
    }

    private Optional<ChangeListDataWithObjects> findOpenChangelist(String value, String swcId, RegistryType registryType, Agent agent) {
        try {
            // Copies the client's changelist data and object list into the DTO; an empty Optional
            // stays empty.
            return changeListMgmtClient.findOpenChangeListWithObject(IntegrationDirectoryUtils.extractConnectionPropertiesFromAgent(agent), registry(registryType), value, swcId)
                .map(changeList -> new ChangeListDataWithObjects(changeList.getChangeListData(), changeList.getObjects()));
        } catch (DirectoryOperationException ex) {
            // Wrapping here covers both public lookups.
            throw new ApplicationException(ex.getMessage(), ex);
        }
    }

    private static ChangeListMgmtClient.Registry registry(RegistryType registryType) {
        // Only ENTERPRISE_SERVICES_REPOSITORY maps to REPOSITORY, and every other value, null
        // included, maps to DIRECTORY; calling equals on the constant avoids a
        // NullPointerException for null.
        return RegistryType.ENTERPRISE_SERVICES_REPOSITORY.equals(registryType) ? ChangeListMgmtClient.Registry.REPOSITORY : ChangeListMgmtClient.Registry.DIRECTORY;
    }
}
