/*
 * Converts one PI message mapping into a MessageMappingConversionResult. Callers build it from the
 * descriptor, payload, name and an optional registry, attach dependencies through the
 * with-methods, and then call convert. Each with-method returns this, so calls chain, and each
 * replaces a null argument with an empty collection, so convert can loop without null checks.
 * convert prefers a shared CPI mapping over the PI payload. It then files schemas, WSDLs, library
 * names and Groovy scripts under formatted file names, and logs a warning when PI function
 * libraries were given but none is mapped to CPI.
 */
package com.garravan.irt.devops.pitocpimigration.mapping;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionException;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogger;
import com.garravan.irt.devops.pitocpimigration.model.mapping.CpiFunctionLibraryEntity;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ESRObject;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ExternalDefinitionEntity;
import com.garravan.irt.devops.pitocpimigration.model.mapping.MessageTypeWithWsdl;
import com.garravan.irt.devops.pitocpimigration.model.mapping.PiFunctionLibrary;
import com.garravan.irt.devops.pitocpimigration.resourceconversion.ResourceConverter;
import com.garravan.irt.devops.pitocpimigration.sharedartifacts.SharedArtifactRegistry;
import com.garravan.irt.devops.pitocpimigration.utils.FileNameFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * Turns a PI message mapping into a CPI message mapping resource together with the schemas,
 * WSDLs and function libraries it depends on.
 */
@Slf4j
public class MessageMappingConverter extends ResourceConverter {

    /**
     * Only its length is used, in the closing debug line.
     */
    private final byte[] descriptor;
    /**
     * May stay null; MigrationLogger then writes the warning only to the application log.
     */
    private MigrationLogData migrationLogData;
    private List<ExternalDefinitionEntity> externalDefinitions = new ArrayList<>();
    /**
     * Only checked for emptiness, to decide whether to warn.
     */
    private Map<ESRObject, byte[]> functionLibraries = new HashMap<>();
    private List<byte[]> iDocs = new ArrayList<>();
    private Map<String, byte[]> rfcMessages = new HashMap<>();
    private List<MessageTypeWithWsdl> wsdlPayloads = new ArrayList<>();
    /**
     * Source of both the CPI library names and the user-defined-function Groovy scripts.
     */
    private List<PiFunctionLibrary> piFunctionLibraries = new ArrayList<>();

    public MessageMappingConverter(byte[] descriptor, byte[] payload, String name, SharedArtifactRegistry sharedArtifactRegistry) {
        super(name, payload, sharedArtifactRegistry);
        this.descriptor = descriptor;
    }

    public MessageMappingConverter withMigrationLogData(MigrationLogData migrationLogData) {
        this.migrationLogData = migrationLogData;
        return this;
    }

    public MessageMappingConverter withExternalDefinitions(List<ExternalDefinitionEntity> externalDefinitions) {
        this.externalDefinitions = externalDefinitions != null ? externalDefinitions : new ArrayList<>();
        return this;
    }

    public MessageMappingConverter withFunctionLibraries(Map<ESRObject, byte[]> functionLibraries) {
        this.functionLibraries = functionLibraries != null ? functionLibraries : new HashMap<>();
        return this;
    }

    public MessageMappingConverter withIDocs(List<byte[]> iDocs) {
        this.iDocs = iDocs != null ? iDocs : new ArrayList<>();
        return this;
    }

    public MessageMappingConverter withRfcMessages(Map<String, byte[]> rfcMessages) {
        this.rfcMessages = rfcMessages != null ? rfcMessages : new HashMap<>();
        return this;
    }

    public MessageMappingConverter withWsdlPayloads(List<MessageTypeWithWsdl> wsdlPayloads) {
        this.wsdlPayloads = wsdlPayloads != null ? wsdlPayloads : new ArrayList<>();
        return this;
    }

    public MessageMappingConverter withPiFunctionLibraries(List<PiFunctionLibrary> piFunctionLibraries) {
        this.piFunctionLibraries = piFunctionLibraries != null ? piFunctionLibraries : new ArrayList<>();
        return this;
    }

    /**
     * The mapping keeps its PI content under "&lt;formatted name&gt;.mmap" unless a shared CPI
     * mapping replaces it. External definitions, IDocs and RFC messages become dependent schemas,
     * message types with WSDLs become WSDL resources, and the function libraries mapped to CPI
     * libraries are listed by name.
     */
    @Override
    public MessageMappingConversionResult convert() {
        // The formatted name is the base for the mapping file name and for the IDoc schema names.
        String formattedName = FileNameFormatter.formatStringForFileName(name);
        String fileName = formattedName + ".mmap";
        byte[] mappingPayload = payload;
        // The lookup uses the .mmap file name and the PI name, both typed CPI_MESSAGE_MAPPING; a
        // registered artifact found this way replaces the PI payload.
        if (sharedArtifactRegistry != null) {
            byte[] shared = sharedArtifactRegistry.matchWithSharedArtifact(fileName, TrackedObjectType.CPI_MESSAGE_MAPPING, name, TrackedObjectType.CPI_MESSAGE_MAPPING);
            if (shared != null) {
                mappingPayload = shared;
            }
        }
        // Checked after the lookup, so a mapping without its own payload still converts when a
        // shared artifact matched.
        if (mappingPayload == null) {
            throw new ConversionException("Message mapping " + name + " has no payload");
        }

        MessageMappingConversionResult result = new MessageMappingConversionResult(fileName, mappingPayload);
        result.setMessageMappingNameWithoutExtension(formattedName);

        for (ExternalDefinitionEntity externalDefinition : externalDefinitions) {
            // A definition without metadata is named from the current number of stored schemas;
            // for example, it becomes ExternalDefinition2 when two schemas are already stored.
            String definitionName = externalDefinition.getExternalDefinitionMetadata() != null
                ? externalDefinition.getExternalDefinitionMetadata().getName()
                : "ExternalDefinition" + result.getDependentSchemas().size();
            // The external WSDL is preferred over the XI object payload; a definition with neither
            // is skipped without a log entry.
            byte[] definitionPayload = externalDefinition.getExternalWsdlPayload() != null
                ? externalDefinition.getExternalWsdlPayload()
                : externalDefinition.getXiObjectPayload();
            if (definitionPayload != null) {
                // Keys are file names, so a later entry with the same formatted name replaces an
                // earlier one.
                result.getDependentSchemas().put(FileNameFormatter.formatStringForFileName(definitionName) + ".wsdl", definitionPayload);
            }
        }
        for (int i = 0; i < iDocs.size(); i++) {
            // IDocs are numbered from 1 in list order; for example, formatted name Orders with two
            // IDocs gives Orders_IDoc_1.xsd and Orders_IDoc_2.xsd.
            result.getDependentSchemas().put(String.format("%s_IDoc_%d.xsd", formattedName, i + 1), iDocs.get(i));
        }
        for (Map.Entry<String, byte[]> rfcMessage : rfcMessages.entrySet()) {
            // RFC schemas are named after their map key and added in the supplied map's iteration
            // order.
            result.getDependentSchemas().put(FileNameFormatter.formatStringForFileName(rfcMessage.getKey()) + ".xsd", rfcMessage.getValue());
        }
        for (MessageTypeWithWsdl messageTypeWithWsdl : wsdlPayloads) {
            // Message types without a WSDL payload are left out of the result.
            if (messageTypeWithWsdl.getWsdlPayload() != null) {
                result.getWsdlPayloads().put(
                    FileNameFormatter.formatStringForFileName(messageTypeWithWsdl.getMessageTypeName()) + ".wsdl",
                    messageTypeWithWsdl.getWsdlPayload()
                );
            }
        }
        for (PiFunctionLibrary piFunctionLibrary : piFunctionLibraries) {
            for (CpiFunctionLibraryEntity cpiFunctionLibraryEntity : piFunctionLibrary.getCpiFunctionLibraryEntities()) {
                // Null entries in a library's CPI list are skipped; only the library name of each
                // remaining entry is recorded.
                if (cpiFunctionLibraryEntity != null) {
                    result.getCpiFunctionLibrariesNames().add(cpiFunctionLibraryEntity.getLibraryName());
                }
            }
            // A Groovy script is stored only when the library is flagged for it and has a payload;
            // it is named after its ESR object.
            if (piFunctionLibrary.isNeedToCreateGroovyScript() && piFunctionLibrary.getFunctionLibraryPayload() != null) {
                result.getUserDefinedFunctionsGroovyScripts().put(
                    FileNameFormatter.formatStringForFileName(piFunctionLibrary.getFunctionLibraryEsrObject().getName()) + ".groovy",
                    piFunctionLibrary.getFunctionLibraryPayload()
                );
            }
        }
        // The warning is logged only when PI libraries were supplied and no library mapping was
        // supplied at all; the conversion still returns a result.
        if (!functionLibraries.isEmpty() && piFunctionLibraries.isEmpty()) {
            MigrationLogger.addMessage(
                migrationLogData,
                MigrationLogType.WARNING,
                MigrationLogStage.FUNCTION_LIBRARIES_HANDLING,
                String.format("Function libraries of message mapping %s are not mapped to CPI", name),
                name
            );
        }
        // A missing descriptor is logged as 0 bytes.
        log.debug("Message mapping {} converted, descriptor {} bytes", name, descriptor != null ? descriptor.length : 0);
        return result;
    }
}
