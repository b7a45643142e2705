/*
 * Declares the MyBatis operations on integration objects. They cover single lookups, criteria and
 * filter searches split into Pro and Hcp kinds, per-object counters, agent-scoped hash tracking
 * with a deleted flag, and hard deletes. The filter searches pair with Integer count methods that
 * take the same filter. The Counter queries each take a list of object ids, so one call gets
 * counts for many objects. Methods with several parameters and no @Param bind by name or position.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.filter.IntegrationObjectFilter;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.projection.Counter;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Flush;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.executor.BatchResult;

@Mapper
public interface IntegrationObjectMapper {

    /**
     * A single-String result, so MyBatis returns null when no row matches.
     */
    String getOrganizationIdByIntegrationObjectId(String integrationObjectId);

    IntegrationObject selectIntegrationObjectById(String id);

    IntegrationObject selectIntegrationObjectByIdAndOrganizationId(String id, String organizationId);

    List<IntegrationObject> selectWithoutObjectDataByCriteria(IntegrationObjectSearchCriteria criteria);

    List<IntegrationObject> selectProObjectsByCriteria(IntegrationObjectSearchCriteria criteria);

    List<IntegrationObject> selectHcpObjectsByCriteria(IntegrationObjectSearchCriteria criteria);

    List<IntegrationObject> selectProObjectsByFilter(IntegrationObjectFilter filter);

    /**
     * Integer rather than int, so a null result passes through instead of raising a binding error.
     */
    Integer getCountOfProObjectsByFilter(IntegrationObjectFilter filter);

    List<IntegrationObject> selectHcpObjectsByFilter(IntegrationObjectFilter integrationObjectFilter);

    List<IntegrationObject> selectHcpObjectsByTrackedObjectGroupIds(List<String> trackedObjectGroupIds);

    Integer getCountOfHcpObjectsByFilter(IntegrationObjectFilter filter);

    List<String> selectIntegrationObjectHashesByAgentId(String agentId);

    List<String> selectDeletedIntegrationObjectHashesByAgentId(String agentId);

    List<Counter> selectAgentTestCasesCountOfIntegrationObjects(List<String> integrationObjectIds);

    List<Counter> selectLinkedTestCasesCountOfIntegrationObjects(List<String> integrationObjectIds);

    List<Counter> selectTotalInboundMessagesCountForAgentTestCasesOfIntegrationObjects(List<String> integrationObjectIds);

    List<Counter> selectTotalInboundMessagesCountForLinkedTestCasesOfIntegrationObjects(List<String> integrationObjectIds);

    List<Counter> selectRecordingRequestCountOfIntegrationObjects(List<String> integrationObjectIds);

    /**
     * The rows map onto IntegrationObjectTypeAndCount through its setters. Under auto-mapping, the
     * column labels must match objectType and objectsCount.
     */
    List<IntegrationObjectTypeAndCount> getDeletedIntegrationObjectAndCountListByAgentIdAndByHash(
        String agentId,
        List<String> registeredHashes
    );

    List<IntegrationObjectTypeAndCount> getDeletedIntegrationObjectAndCountListByAgentId(String agentId);

    List<PairOfStringAndInteger> getCountOfIntegrationObjectsByAgentIds(List<String> agentIds);

    int setDeletedFlagTrueAndUpdateLastSyncDateByAgentIdAndByHashes(String agentId, List<String> hashes, Date lastSyncDate);

    int setDeletedFlagFalseAndUpdateLastSyncDateByAgentIdAndByHashes(String agentId, List<String> hashes, Date lastSyncDate);

    int insert(IntegrationObject integrationObject);

    int update(IntegrationObject integrationObject);

    int deleteLinkToTestCaseByTestObjectIds(List<String> integrationObjectIds);

    int deleteByIds(List<String> ids);

    /**
     * Under a batch executor, the insert, update and delete counts above are placeholders until
     * this flush runs. The BatchResult entries then carry the real update counts.
     */
    @Flush
    List<BatchResult> flush();
}
