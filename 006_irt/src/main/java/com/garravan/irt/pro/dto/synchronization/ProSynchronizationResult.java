/*
 * Holds three synchronization result items, one each for integrated configurations, sender
 * agreements and receiver agreements, as the pro implementation of SynchronizationResult.
 */
package com.garravan.irt.pro.dto.synchronization;

import com.garravan.irt.common.dto.synchronization.SynchronizationResult;
import com.garravan.irt.common.dto.synchronization.SynchronizationResultItem;

import lombok.Getter;

@Getter
public class ProSynchronizationResult implements SynchronizationResult {

    /**
     * Each item is created eagerly, so the Lombok getters never return null before anything is
     * recorded.
     */
    private SynchronizationResultItem integratedConfigurationsResult = new SynchronizationResultItem();
    private SynchronizationResultItem senderAgreementsResult = new SynchronizationResultItem();
    private SynchronizationResultItem receiverAgreementsResult = new SynchronizationResultItem();
}
