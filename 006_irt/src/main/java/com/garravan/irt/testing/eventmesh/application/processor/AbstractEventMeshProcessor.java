/*
 * Gives event mesh processors a shared integration object DAO and a way to collect the correlation
 * ids a message carries, keyed by their kind. Failing loudly when no id is present keeps an
 * uncorrelatable message from going any further.
 */
package com.garravan.irt.testing.eventmesh.application.processor;

import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;
import com.garravan.irt.testing.eventmesh.application.exception.EventMeshException;
import com.garravan.irt.testing.eventmesh.infrastructure.dto.EventMeshMessage;

import java.util.EnumMap;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@RequiredArgsConstructor
@Service
public abstract class AbstractEventMeshProcessor {

    protected final IntegrationObjectDao integrationObjectDao;

    /**
     * Puts each non-blank correlation id into an EnumMap, so iteration follows enum order: the SAP
     * MPL id comes first, then the JMS id. A message carrying only a JMS id yields a single-entry
     * map.
     */
    protected EnumMap<CorrelationType, String> getCorrelationIdsCandidates(EventMeshMessage eventMeshMessage) {
        EnumMap<CorrelationType, String> typeOfCorrelationToValue = new EnumMap<>(CorrelationType.class);

        if (StringUtils.isNotBlank(eventMeshMessage.getJmsCorrelationId())) {
            typeOfCorrelationToValue.put(CorrelationType.JMS_CORRELATION_ID, eventMeshMessage.getJmsCorrelationId());
        }

        if (StringUtils.isNotBlank(eventMeshMessage.getSapMplCorrelationId())) {
            typeOfCorrelationToValue.put(CorrelationType.SAP_MPL_CORRELATION_ID, eventMeshMessage.getSapMplCorrelationId());
        }

        // With neither id present the message cannot be correlated, so this throws instead of
        // returning an empty map.
        if (MapUtils.isEmpty(typeOfCorrelationToValue)) {
            throw new EventMeshException(String.format("Couldn't identify correlationId for msg=%s", eventMeshMessage));
        }

        log.debug("typeOfCorrelationToValue={}", typeOfCorrelationToValue);
        return typeOfCorrelationToValue;
    }

    public enum CorrelationType {
        SAP_MPL_CORRELATION_ID,
        JMS_CORRELATION_ID
    }
}
