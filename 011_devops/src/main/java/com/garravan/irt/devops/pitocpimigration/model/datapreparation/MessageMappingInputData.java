/*
 * Collects everything needed to convert one message mapping: the mapping's descriptor and payload
 * bytes, its name metadata, and the related external definitions, function libraries, IDoc and RFC
 * payloads, and message types with WSDLs. toResourceConverter reduces the PayloadEntity holders to
 * raw byte arrays and passes all inputs to a MessageMappingConverter through a chain of
 * with-calls. The collection fields start empty, so a caller that fills none of them still has
 * non-null collections.
 */
package com.garravan.irt.devops.pitocpimigration.model.datapreparation;

import com.garravan.commons.Utils;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.mapping.MessageMappingConverter;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ESRObject;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ExternalDefinitionEntity;
import com.garravan.irt.devops.pitocpimigration.model.mapping.MessageTypeWithWsdl;
import com.garravan.irt.devops.pitocpimigration.model.mapping.PiFunctionLibrary;
import com.garravan.irt.devops.pitocpimigration.resourceconversion.ResourceType;
import com.garravan.irt.devops.pitocpimigration.sharedartifacts.SharedArtifactRegistry;
import com.garravan.irt.devops.pitocpimigration.utils.FileNameFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.MapUtils;

@Getter
@Setter
@ToString
public class MessageMappingInputData extends ResourceConversionInputData {

    /**
     * Must be set before toResourceConverter is called, because its PI name is read there without
     * a null check.
     */
    private MessageMappingMetadata messageMappingMetadata;
    private byte[] piMessageMappingDescriptor;
    private byte[] piMessageMappingPayload;
    private List<ExternalDefinitionEntity> externalDefinitionPayloads = new ArrayList<>();
    /**
     * Keyed by the function library's ESR object. Only the payload bytes of each value reach the
     * converter, and the entity's name is dropped.
     */
    private Map<ESRObject, PayloadEntity> functionLibraryEsrObjectToPayloadMap = new HashMap<>();
    /**
     * Turned into payload bytes through PayloadEntity::getPayload before it reaches the converter.
     */
    private List<PayloadEntity> iDocPayloads = new ArrayList<>();
    /**
     * Keyed by RFC message OID and reduced to an OID-to-bytes map before conversion, in the same
     * way as the function library map.
     */
    private Map<String, PayloadEntity> rfcMessageOidToRfcMessagePayloadMap = new HashMap<>();
    private List<MessageTypeWithWsdl> messageTypeWithWsdlList = new ArrayList<>();
    private List<PiFunctionLibrary> piFunctionLibraries = new ArrayList<>();

    /**
     * Reports MESSAGE_MAPPING whatever the field values are.
     */
    @Override
    public ResourceType getType() {
        return ResourceType.MESSAGE_MAPPING;
    }

    /**
     * Builds a new converter on each call. The byte-array maps are new maps filled from this
     * object's maps, so the fields themselves are not changed.
     */
    @Override
    public MessageMappingConverter toResourceConverter(
        MigrationLogData migrationLogData,
        SharedArtifactRegistry sharedArtifactRegistry
    ) {
        Map<ESRObject, byte[]> functionLibraryEsrObjectToPayloadByteArrayMap = new HashMap<>();
        // isNotEmpty is also false for a null map, so a field cleared through its setter yields an
        // empty map here instead of failing.
        if (MapUtils.isNotEmpty(functionLibraryEsrObjectToPayloadMap)) {
            for (Map.Entry<ESRObject, PayloadEntity> entry : functionLibraryEsrObjectToPayloadMap.entrySet()) {
                PayloadEntity value = entry.getValue();
                functionLibraryEsrObjectToPayloadByteArrayMap.put(entry.getKey(), value.getPayload());
            }
        }

        Map<String, byte[]> rfcMessageOidToRfcMessagePayloadByteArrayMap = new HashMap<>();
        if (MapUtils.isNotEmpty(rfcMessageOidToRfcMessagePayloadMap)) {
            for (Map.Entry<String, PayloadEntity> entry : rfcMessageOidToRfcMessagePayloadMap.entrySet()) {
                PayloadEntity value = entry.getValue();
                rfcMessageOidToRfcMessagePayloadByteArrayMap.put(entry.getKey(), value.getPayload());
            }
        }

        // The constructor takes the descriptor, the payload, the PI name and the registry. The
        // remaining inputs are attached by with-methods, and the converter returned from the last
        // call is the one handed back.
        MessageMappingConverter messageMappingConverter = new MessageMappingConverter(
            piMessageMappingDescriptor, piMessageMappingPayload, messageMappingMetadata.getPiMessageMappingName(), sharedArtifactRegistry
        ).withMigrationLogData(
            migrationLogData
        ).withExternalDefinitions(
            externalDefinitionPayloads
        ).withFunctionLibraries(
            functionLibraryEsrObjectToPayloadByteArrayMap
        ).withIDocs(
            Utils.getValuesList(iDocPayloads, PayloadEntity::getPayload)
        ).withRfcMessages(
            rfcMessageOidToRfcMessagePayloadByteArrayMap
        ).withWsdlPayloads(
            messageTypeWithWsdlList
        ).withPiFunctionLibraries(
            piFunctionLibraries
        );

        return messageMappingConverter;
    }

    @NoArgsConstructor
    @AllArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class MessageMappingMetadata {

        private String piMessageMappingName;
        private String formattedMessageMappingName;

        /**
         * Derives the formatted name from the PI name through FileNameFormatter. The all-args
         * constructor, by contrast, sets the two names independently.
         */
        public MessageMappingMetadata(String piMessageMappingName) {
            this.piMessageMappingName = piMessageMappingName;
            this.formattedMessageMappingName = FileNameFormatter.formatStringForFileName(piMessageMappingName);
        }
    }
}
