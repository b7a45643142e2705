/*
 * Groups an agent id with a receiver determination, one sender agreement, a list of receiver
 * agreements and a list of interface determinations, using Lombok getters, setters, constructors
 * and toString.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import com.garravan.integration.directory.dto.InterfaceDetermination;
import com.garravan.integration.directory.dto.ReceiverDetermination;
import com.garravan.irt.common.model.IntegrationObject;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class DualStackData {

    private String agentId;
    private ReceiverDetermination receiverDetermination;

    private IntegrationObject senderAgreement;
    /**
     * Unlike the other configuration classes here, these lists have no lazy default, so they stay
     * null until set.
     */
    private List<IntegrationObject> receiverAgreements;

    private List<InterfaceDetermination> interfaceDeterminations;

}
