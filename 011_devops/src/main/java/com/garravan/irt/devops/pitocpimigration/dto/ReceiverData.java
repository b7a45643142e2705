/*
 * Lombok bean describing one receiver: channel, party, system, modules, adapter configuration,
 * protocols and interfaces, plus its operation mapping items. Each item carries a name, a
 * multiplicity, mapping programs and parameters, and each parameter is a name, a type and an
 * untyped value. The operation-mapping lists are created by their getters on first use.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ReceiverData {

    private CommunicationChannelID channelID;
    private String partyID;
    private String receiverSystem;
    private String receiverChannel;
    private String receiverType;
    private String receiverModules;
    private String adapterConfiguration;
    private String messageProtocol;
    private String transportProtocol;
    private List<OperationMappingItem> operationMappingItems;
    private List<String> interfaceDeterminationNames;
    private List<DesignObjectID> receiverInterfaces;

    /**
     * A null list is replaced by a new empty one and stored, so this never returns null and
     * callers can add to the result directly. A null set through the setter or constructor is
     * replaced on the next call. The other list fields use plain getters and may return null.
     */
    public List<OperationMappingItem> getOperationMappingItems() {
        if (operationMappingItems == null) {
            operationMappingItems = new ArrayList<>();
        }
        return operationMappingItems;
    }

    @Getter
    @Setter
    @ToString
    @NoArgsConstructor
    public static class OperationMappingItem {

        private String name;
        private List<TrackedObjectShortInfo> mappingPrograms;
        private List<OperationMappingParameterWithValue> operationMappingParameters;
        private List<String> operationMappingParameterHumanReadableStrings;
        private String multiplicity;

        /**
         * The same lazy pattern applies to all three list getters of an item.
         */
        public List<TrackedObjectShortInfo> getMappingPrograms() {
            if (mappingPrograms == null) {
                mappingPrograms = new ArrayList<>();
            }
            return mappingPrograms;
        }

        public List<OperationMappingParameterWithValue> getOperationMappingParameters() {
            if (operationMappingParameters == null) {
                operationMappingParameters = new ArrayList<>();
            }
            return operationMappingParameters;
        }

        public List<String> getOperationMappingParameterHumanReadableStrings() {
            if (operationMappingParameterHumanReadableStrings == null) {
                operationMappingParameterHumanReadableStrings = new ArrayList<>();
            }
            return operationMappingParameterHumanReadableStrings;
        }
    }

    @Getter
    @Setter
    @AllArgsConstructor
    @NoArgsConstructor
    @ToString
    public static class OperationMappingParameterWithValue {

        private String name;
        private String type;
        private Object value;
    }
}
