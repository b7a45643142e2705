/*
 * Creates, updates and deletes Partner Directory parameters for one migration run, and builds the
 * receiver-determination and interface-determination XSLT texts used for them. The public methods
 * read the sender name and sender interface from the migration options in the
 * MigrationProcessContext and combine them into a pid. They then pass the pid, a parameter id and
 * a value to private helpers, which talk to the Partner Directory facade for the context's target
 * agent. Each helper records the affected object name in the context's synchronization map, keyed
 * by parameter type, and reports the outcome through the context's progress log. Uploads compare
 * the stored value with the new one first, so writing an unchanged value leaves the stored
 * parameter as it is.
 */
package com.garravan.irt.devops.pitocpimigration;

import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.irt.common.facade.PartnerDirectoryParametersServiceFacade;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterKey;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterMetadata;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterRequest;
import com.garravan.irt.common.model.partnerdirectory.utils.PartnerDirectoryUtils;
import com.garravan.irt.devops.pitocpimigration.dto.XsltMode;
import com.garravan.irt.devops.pitocpimigration.dto.request.BuildInterfaceDeterminationXsltRequest;
import com.garravan.irt.devops.pitocpimigration.dto.request.BuildReceiverDeterminationXsltRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.InterfaceSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessContext;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Spring service whose two collaborators are injected through the constructor that Lombok
 * generates for the final fields; it keeps no per-call state of its own, so all run state lives in
 * the MigrationProcessContext passed to each call.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class PartnerDirectoryService {

    /**
     * Supplies the integrated configuration that the two build methods read from the PI object id
     * and organization.
     */
    private final MigrationUtilsService migrationUtilsService;
    /**
     * Retrieves, creates, updates and deletes Partner Directory parameters; every read and write
     * in this class goes through it.
     */
    private final PartnerDirectoryParametersServiceFacade partnerDirectoryParametersServiceFacade;

    /**
     * Builds the receiver-determination XSLT without uploading it: the integrated configuration is
     * loaded first, then passed to the builder together with the receiver settings from the
     * request.
     */
    public String buildReceiverDeterminationXslt(BuildReceiverDeterminationXsltRequest request, String organizationId) {
        IntegratedConfiguration750 integratedConfiguration = migrationUtilsService.getIntegratedConfiguration(
            request.getPiIntegrationObjectId(),
            organizationId
        );
        // The third argument is true only when the request's XSLT mode is SINGLE_XSLT; any other
        // mode, including a null mode, passes false. The upload method passes its
        // mergeWithInterfaceDeterminations flag in this same position.
        return PartnerDirectoryXsltBuilder.buildReceiverDeterminationXslt(
            request.getReceiverSettingsList(),
            integratedConfiguration,
            request.getXsltMode() == XsltMode.SINGLE_XSLT
        );
    }

    /**
     * Same flow as the receiver variant, but for interface determination, with no mode flag: the
     * configuration is loaded, then handed to the builder with the interface settings.
     */
    public String buildInterfaceDeterminationXslt(BuildInterfaceDeterminationXsltRequest request, String organizationId) {
        IntegratedConfiguration750 integratedConfiguration = migrationUtilsService.getIntegratedConfiguration(
            request.getPiIntegrationObjectId(),
            organizationId
        );
        return PartnerDirectoryXsltBuilder.buildInterfaceDeterminationXslt(request.getInterfaceSettingsList(), integratedConfiguration);
    }

    /**
     * Builds the receiver-determination XSLT from the given settings and stores it as a binary
     * parameter with id "receiverDetermination" under the sender's pid. The caller supplies the
     * integrated configuration, so nothing is loaded here.
     */
    public void uploadReceiverDeterminationXslt(
        MigrationProcessContext migrationProcessContext,
        List<ReceiverSettings> receiverSettingsList,
        IntegratedConfiguration750 integratedConfiguration,
        boolean mergeWithInterfaceDeterminations
    ) {
        log.debug("#uploadReceiverDeterminationXslt: receiverSettingsList = {}", receiverSettingsList);
        // Sender name and sender interface form the pid; every public method in this class reads
        // them from the migration options in this same way.
        String senderName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderName();
        String interfaceName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderInterface();
        String receiverDeterminationXslt = PartnerDirectoryXsltBuilder.buildReceiverDeterminationXslt(
            receiverSettingsList,
            integratedConfiguration,
            mergeWithInterfaceDeterminations
        );
        String pid = PartnerDirectoryUtils.buildPid(senderName, interfaceName);
        // The string variant below writes to the same id and pid, but as a string parameter; the
        // delete methods with DIFFERENT_XSLT_MODE remove whichever kind is no longer wanted.
        uploadBinaryParameter(migrationProcessContext, "receiverDetermination", pid, receiverDeterminationXslt);
    }

    /**
     * Stores the service name as a string parameter under id "receiverDetermination". It is the
     * string counterpart of the binary XSLT upload above and uses the same pid.
     */
    public void uploadReceiverDeterminationStringParameter(
        MigrationProcessContext migrationProcessContext,
        String serviceName
    ) {
        log.debug("#uploadReceiverDeterminationStringParameter: serviceName = {}", serviceName);
        String senderName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderName();
        String interfaceName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderInterface();
        String pid = PartnerDirectoryUtils.buildPid(senderName, interfaceName);
        uploadStringParameter(migrationProcessContext, "receiverDetermination", pid, serviceName);
    }

    /**
     * Builds the interface-determination XSLT and stores it as a binary parameter. The id depends
     * on the service name, so each receiver service gets its own parameter under the shared sender
     * pid.
     */
    public void uploadInterfaceDeterminationXslt(
        MigrationProcessContext migrationProcessContext,
        String serviceName,
        List<InterfaceSettings> interfaceSettingsList,
        IntegratedConfiguration750 integratedConfiguration
    ) {
        log.debug("#uploadInterfaceDeterminationXslt: interfaceSettingsList = {}, serviceName = {}", interfaceSettingsList, serviceName);
        String senderName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderName();
        String interfaceName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderInterface();
        String interfaceDeterminationXslt = PartnerDirectoryXsltBuilder.buildInterfaceDeterminationXslt(
            interfaceSettingsList,
            integratedConfiguration
        );
        String pid = PartnerDirectoryUtils.buildPid(senderName, interfaceName);
        // For example, serviceName "OrderService" gives the id
        // "interfaceDetermination_OrderService".
        String paramId = getInterfaceDeterminationParamId(serviceName);
        uploadBinaryParameter(migrationProcessContext, paramId, pid, interfaceDeterminationXslt);
    }

    /**
     * Stores the given url as a string parameter under the per-service interface-determination id.
     * It is the string counterpart of the binary upload above and shares its id and pid.
     */
    public void uploadInterfaceDeterminationStringParameter(
        MigrationProcessContext migrationProcessContext,
        String serviceName,
        String url
    ) {
        log.debug("#uploadInterfaceDeterminationStringParameter: serviceName = {}, url = {}", serviceName, url);
        String senderName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderName();
        String interfaceName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderInterface();
        String pid = PartnerDirectoryUtils.buildPid(senderName, interfaceName);
        String paramId = getInterfaceDeterminationParamId(serviceName);
        uploadStringParameter(migrationProcessContext, paramId, pid, url);
    }

    /**
     * Removes the binary receiver-determination parameter for this sender, if there is one.
     * Nothing is recorded or logged when it does not exist.
     */
    public void deleteReceiverDeterminationBinaryParameterIfExists(MigrationProcessContext migrationProcessContext) {
        log.debug("#deleteReceiverDeterminationBinaryParameterIfExists");
        String senderName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderName();
        String interfaceName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderInterface();
        String pid = PartnerDirectoryUtils.buildPid(senderName, interfaceName);
        // The reason is fixed here, so the progress log mentions the XSLT mode currently set in
        // the migration options.
        deleteBinaryParameterIfExists(migrationProcessContext, "receiverDetermination", pid, ParameterDeletionReason.DIFFERENT_XSLT_MODE);
    }

    /**
     * Removes the string receiver-determination parameter for this sender, if there is one; this
     * mirrors the binary delete above.
     */
    public void deleteReceiverDeterminationStringParameterIfExists(MigrationProcessContext migrationProcessContext) {
        log.debug("#deleteReceiverDeterminationStringParameterIfExists");
        String senderName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderName();
        String interfaceName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderInterface();
        String pid = PartnerDirectoryUtils.buildPid(senderName, interfaceName);
        deleteStringParameterIfExists(migrationProcessContext, "receiverDetermination", pid, ParameterDeletionReason.DIFFERENT_XSLT_MODE);
    }

    /**
     * Removes the per-service binary interface-determination parameter, if there is one. The
     * caller chooses the reason, which only changes the progress message.
     */
    public void deleteInterfaceDeterminationBinaryParameterIfExists(
        MigrationProcessContext migrationProcessContext,
        String serviceName,
        ParameterDeletionReason parameterDeletionReason
    ) {
        log.debug(
            "#deleteInterfaceDeterminationBinaryParameterIfExists: serviceName = {}, parameterDeletionReason = {}",
            serviceName,
            parameterDeletionReason
        );
        String senderName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderName();
        String interfaceName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderInterface();
        String pid = PartnerDirectoryUtils.buildPid(senderName, interfaceName);
        String paramId = getInterfaceDeterminationParamId(serviceName);
        deleteBinaryParameterIfExists(migrationProcessContext, paramId, pid, parameterDeletionReason);
    }

    /**
     * Removes the per-service string interface-determination parameter, if there is one. As with
     * the binary variant, the reason only selects the progress message.
     */
    public void deleteInterfaceDeterminationStringParameterIfExists(
        MigrationProcessContext migrationProcessContext,
        String serviceName,
        ParameterDeletionReason parameterDeletionReason
    ) {
        log.debug(
            "#deleteInterfaceDeterminationStringParameterIfExists: serviceName = {}, parameterDeletionReason = {}",
            serviceName,
            parameterDeletionReason
        );
        String senderName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderName();
        String interfaceName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderInterface();
        String pid = PartnerDirectoryUtils.buildPid(senderName, interfaceName);
        String paramId = getInterfaceDeterminationParamId(serviceName);
        deleteStringParameterIfExists(migrationProcessContext, paramId, pid, parameterDeletionReason);
    }

    /**
     * Stores the url as a string parameter with the fixed id "InboundConversionEndpoint" under the
     * sender's pid. Unlike the other public methods, it writes no debug log first.
     */
    public void uploadInboundConversionEndpoint(
        MigrationProcessContext migrationProcessContext,
        String url
    ) {
        String senderName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderName();
        String interfaceName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderInterface();
        String pid = PartnerDirectoryUtils.buildPid(senderName, interfaceName);
        uploadStringParameter(migrationProcessContext, "InboundConversionEndpoint", pid, url);
    }

    /**
     * Creates or updates a binary parameter. It creates the parameter when none exists, updates it
     * when the stored bytes differ, and otherwise only logs that nothing changed.
     */
    private void uploadBinaryParameter(MigrationProcessContext migrationProcessContext, String id, String pid, String xslt) {
        log.debug("#uploadBinaryParameter: id = {}, pid = {}", id, pid);
        String pdObjectName = PartnerDirectoryUtils.createTrackedObjectNameFromPdIdentifiers(pid, id);
        // The object name is recorded before the facade is called, so it is tracked even when the
        // value turns out to be unchanged. computeIfAbsent creates the list on first use, and
        // repeated calls for the same parameter add duplicate entries.
        migrationProcessContext.getTypeToPartnerDirectoryObjectsForSynchronization().computeIfAbsent(
            TrackedObjectType.BINARY_PARAMETER,
            k -> new ArrayList<>()
        ).add(pdObjectName);

        // An empty Optional is what selects the create branch below; a present one leads to a byte
        // comparison.
        Optional<PartnerDirectoryParameter> partnerDirectoryParameterOptional = partnerDirectoryParametersServiceFacade.retrieveBinaryParameter(
            id,
            pid,
            migrationProcessContext.getTargetAgent()
        );
        // The new value is compared and sent as UTF-8 bytes, not as the XSLT string.
        byte[] newXsltValue = xslt.getBytes(StandardCharsets.UTF_8);
        if (partnerDirectoryParameterOptional.isEmpty()) {
            PartnerDirectoryParameterRequest partnerDirectoryParameterRequest = createPartnerDirectoryBinaryParameterRequest(
                migrationProcessContext,
                id,
                pid,
                newXsltValue
            );
            // Create and update both use the target agent and the current user's technical id from
            // the context, with the same trailing false flag.
            partnerDirectoryParametersServiceFacade.createPartnerDirectoryParameter(
                partnerDirectoryParameterRequest,
                migrationProcessContext.getTargetAgent(),
                migrationProcessContext.getMigrationRequest().getCurrentUserTechnicalId(),
                false
            );
            migrationProcessContext.logProgress(String.format("Binary parameter '%s' is created", pdObjectName));
        } else {
            // The stored binary value arrives as Base64 text, so it is decoded before being
            // compared byte for byte with the new UTF-8 bytes.
            String existingBase64Value = partnerDirectoryParameterOptional.get().getValue();
            byte[] existingXsltValue = decodeBase64Value(existingBase64Value);
            // If the stored text cannot be decoded, the decode gives an empty array. That differs
            // from any non-empty new XSLT, so the parameter is updated.
            if (!Arrays.equals(existingXsltValue, newXsltValue)) {
                PartnerDirectoryParameterRequest partnerDirectoryParameterRequest = createPartnerDirectoryBinaryParameterRequest(
                    migrationProcessContext,
                    id,
                    pid,
                    newXsltValue
                );
                partnerDirectoryParametersServiceFacade.updatePartnerDirectoryParameter(
                    partnerDirectoryParameterRequest,
                    migrationProcessContext.getTargetAgent(),
                    migrationProcessContext.getMigrationRequest().getCurrentUserTechnicalId(),
                    false
                );
                migrationProcessContext.logProgress(String.format("Binary parameter '%s' is updated", pdObjectName));
            } else {
                migrationProcessContext.logProgress(String.format("Binary parameter '%s' is not updated because it has the same value as the existing one", pdObjectName));
            }
        }
    }

    /**
     * Creates or updates a string parameter. It follows the same create, update or skip flow as
     * the binary helper, but compares the stored value directly, with no decoding.
     */
    private void uploadStringParameter(MigrationProcessContext migrationProcessContext, String id, String pid, String value) {
        log.debug("#uploadStringParameter: id = {}, pid = {}, value = {}", id, pid, value);
        String pdObjectName = PartnerDirectoryUtils.createTrackedObjectNameFromPdIdentifiers(pid, id);
        // As in the binary helper, the name is tracked before the lookup and whatever the outcome.
        migrationProcessContext.getTypeToPartnerDirectoryObjectsForSynchronization().computeIfAbsent(
            TrackedObjectType.STRING_PARAMETER,
            k -> new ArrayList<>()
        ).add(pdObjectName);

        Optional<PartnerDirectoryParameter> partnerDirectoryParameterOptional = partnerDirectoryParametersServiceFacade.retrieveStringParameter(
            id,
            pid,
            migrationProcessContext.getTargetAgent()
        );
        if (partnerDirectoryParameterOptional.isEmpty()) {
            PartnerDirectoryParameterRequest partnerDirectoryParameterRequest = createPartnerDirectoryStringParameterRequest(
                migrationProcessContext,
                id,
                pid,
                value
            );
            partnerDirectoryParametersServiceFacade.createPartnerDirectoryParameter(
                partnerDirectoryParameterRequest,
                migrationProcessContext.getTargetAgent(),
                migrationProcessContext.getMigrationRequest().getCurrentUserTechnicalId(),
                false
            );
            migrationProcessContext.logProgress(String.format("String parameter '%s' is created", pdObjectName));
        } else {
            String existingValue = partnerDirectoryParameterOptional.get().getValue();
            // Objects.equals treats two nulls as equal, so a null new value matching a null stored
            // value causes no update.
            if (!Objects.equals(existingValue, value)) {
                PartnerDirectoryParameterRequest partnerDirectoryParameterRequest = createPartnerDirectoryStringParameterRequest(
                    migrationProcessContext,
                    id,
                    pid,
                    value
                );
                partnerDirectoryParametersServiceFacade.updatePartnerDirectoryParameter(
                    partnerDirectoryParameterRequest,
                    migrationProcessContext.getTargetAgent(),
                    migrationProcessContext.getMigrationRequest().getCurrentUserTechnicalId(),
                    false
                );
                migrationProcessContext.logProgress(String.format("String parameter '%s' is updated", pdObjectName));
            } else {
                migrationProcessContext.logProgress(String.format("String parameter '%s' is not updated because it has the same value as the existing one", pdObjectName));
            }
        }
    }

    /**
     * Deletes a string parameter only when the lookup finds it. The tracked name is recorded only
     * in that case, unlike in the upload helpers.
     */
    private void deleteStringParameterIfExists(
        MigrationProcessContext migrationProcessContext,
        String id,
        String pid,
        ParameterDeletionReason parameterDeletionReason
    ) {
        Optional<PartnerDirectoryParameter> partnerDirectoryParameterOptional = partnerDirectoryParametersServiceFacade.retrieveStringParameter(
            id,
            pid,
            migrationProcessContext.getTargetAgent()
        );
        if (partnerDirectoryParameterOptional.isPresent()) {
            String pdObjectName = PartnerDirectoryUtils.createTrackedObjectNameFromPdIdentifiers(pid, id);
            migrationProcessContext.getTypeToPartnerDirectoryObjectsForSynchronization().computeIfAbsent(
                TrackedObjectType.STRING_PARAMETER,
                k -> new ArrayList<>()
            ).add(pdObjectName);
            // The key holds pid, id and type; the last two fields are left null.
            PartnerDirectoryParameterKey partnerDirectoryParameterKey = new PartnerDirectoryParameterKey(
                pid,
                id,
                TrackedObjectType.STRING_PARAMETER,
                null,
                null
            );
            // Deletion is sent as a one-element list and addressed by the target agent's id and
            // the organization id, not by the agent object used for the lookup.
            partnerDirectoryParametersServiceFacade.deletePartnerDirectoryParameters(
                Collections.singletonList(partnerDirectoryParameterKey),
                migrationProcessContext.getTargetAgent().getId(),
                migrationProcessContext.getOrganizationId(),
                false
            );
            // The reason only chooses the progress message. A null reason throws
            // NullPointerException here, after the delete request has already been sent.
            switch (parameterDeletionReason) {
                case DIFFERENT_XSLT_MODE -> {
                    migrationProcessContext.logProgress(
                        String.format(
                            "String parameter '%s' is deleted because XSLT Mode '%s' is used",
                            pdObjectName,
                            migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getXsltMode()
                        )
                    );
                }
                case EXCLUDED_RECEIVER -> {
                    migrationProcessContext.logProgress(
                        String.format(
                            "String parameter '%s' is deleted because receiver is excluded",
                            pdObjectName
                        )
                    );
                }
            }
        }
    }

    /**
     * Binary counterpart of deleteStringParameterIfExists. Its lookup, tracking, key and message
     * selection are the same, but it uses BINARY_PARAMETER throughout.
     */
    private void deleteBinaryParameterIfExists(
        MigrationProcessContext migrationProcessContext,
        String id,
        String pid,
        ParameterDeletionReason parameterDeletionReason
    ) {
        Optional<PartnerDirectoryParameter> partnerDirectoryParameterOptional = partnerDirectoryParametersServiceFacade.retrieveBinaryParameter(
            id,
            pid,
            migrationProcessContext.getTargetAgent()
        );
        // When the parameter is absent, nothing is tracked, deleted or logged.
        if (partnerDirectoryParameterOptional.isPresent()) {
            String pdObjectName = PartnerDirectoryUtils.createTrackedObjectNameFromPdIdentifiers(pid, id);
            migrationProcessContext.getTypeToPartnerDirectoryObjectsForSynchronization().computeIfAbsent(
                TrackedObjectType.BINARY_PARAMETER,
                k -> new ArrayList<>()
            ).add(pdObjectName);
            PartnerDirectoryParameterKey partnerDirectoryParameterKey = new PartnerDirectoryParameterKey(
                pid,
                id,
                TrackedObjectType.BINARY_PARAMETER,
                null,
                null
            );
            partnerDirectoryParametersServiceFacade.deletePartnerDirectoryParameters(
                Collections.singletonList(partnerDirectoryParameterKey),
                migrationProcessContext.getTargetAgent().getId(),
                migrationProcessContext.getOrganizationId(),
                false
            );
            // As in the string variant, the switch runs only after the delete; DIFFERENT_XSLT_MODE
            // adds the current XSLT mode from the migration options to the message.
            switch (parameterDeletionReason) {
                case DIFFERENT_XSLT_MODE -> {
                    migrationProcessContext.logProgress(
                        String.format(
                            "Binary parameter '%s' is deleted because XSLT Mode '%s' is used",
                            pdObjectName,
                            migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getXsltMode()
                        )
                    );
                }
                case EXCLUDED_RECEIVER -> {
                    migrationProcessContext.logProgress(
                        String.format(
                            "Binary parameter '%s' is deleted because receiver is excluded",
                            pdObjectName
                        )
                    );
                }
            }
        }
    }

    /**
     * Builds the create or update payload for a binary parameter. Metadata holds pid, id, the
     * "xsl" content type, the BINARY_PARAMETER type and the target agent's id, and the raw bytes
     * are set as the value.
     */
    private PartnerDirectoryParameterRequest createPartnerDirectoryBinaryParameterRequest(
        MigrationProcessContext migrationProcessContext,
        String id,
        String pid,
        byte[] valueBytes
    ) {
        PartnerDirectoryParameterRequest partnerDirectoryParameterRequest = new PartnerDirectoryParameterRequest();
        PartnerDirectoryParameterMetadata partnerDirectoryParameterMetadata = new PartnerDirectoryParameterMetadata(
            pid,
            id,
            "xsl",
            TrackedObjectType.BINARY_PARAMETER,
            migrationProcessContext.getTargetAgent().getId(),
            null,
            null,
            null
        );
        partnerDirectoryParameterRequest.setPartnerDirectoryParameterMetadata(partnerDirectoryParameterMetadata);
        partnerDirectoryParameterRequest.setValueBytes(valueBytes);
        return partnerDirectoryParameterRequest;
    }

    /**
     * Builds the create or update payload for a string parameter. Its metadata has no content
     * type, and the value is set as text rather than as bytes.
     */
    private PartnerDirectoryParameterRequest createPartnerDirectoryStringParameterRequest(
        MigrationProcessContext migrationProcessContext,
        String id,
        String pid,
        String value
    ) {
        PartnerDirectoryParameterRequest partnerDirectoryParameterRequest = new PartnerDirectoryParameterRequest();
        PartnerDirectoryParameterMetadata partnerDirectoryParameterMetadata = new PartnerDirectoryParameterMetadata(
            pid,
            id,
            null,
            TrackedObjectType.STRING_PARAMETER,
            migrationProcessContext.getTargetAgent().getId(),
            null,
            null,
            null
        );
        partnerDirectoryParameterRequest.setPartnerDirectoryParameterMetadata(partnerDirectoryParameterMetadata);
        partnerDirectoryParameterRequest.setValue(value);
        return partnerDirectoryParameterRequest;
    }

    /**
     * Decodes a stored binary value with the basic Base64 decoder. Text that is not valid Base64
     * is logged and turned into an empty array instead of being thrown, so the caller always gets
     * an array to compare.
     */
    private byte[] decodeBase64Value(String existingBase64Value) {
        try {
            return Base64.getDecoder().decode(existingBase64Value);
        } catch (IllegalArgumentException ex) {
            log.error(String.format("Can't decode value '%s': ", existingBase64Value), ex);
            return new byte[0];
        }
    }

    /**
     * The service name is inserted as it is; a null name gives "interfaceDetermination_null",
     * because String.format renders null as that text.
     */
    private String getInterfaceDeterminationParamId(String serviceName) {
        return String.format("interfaceDetermination_%s", serviceName);
    }

    /**
     * Reason passed to the delete helpers; its only effect is the wording of the progress message
     * logged after a deletion.
     */
    public enum ParameterDeletionReason {

        DIFFERENT_XSLT_MODE,
        EXCLUDED_RECEIVER

    }

}
