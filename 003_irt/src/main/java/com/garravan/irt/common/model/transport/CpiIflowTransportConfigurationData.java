/*
 * Configuration data for a CPI integration flow transport: deny and version flags and a list of
 * external configuration parameters, each holding a value per landscape item id. Copying takes a
 * source object of the same type and matches parameters by key. For each match it overwrites this
 * object's values for the source landscape item and for each requested landscape item with the
 * source's values. It returns the names of parameters it skipped because their inherit-from-source
 * flags differ.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;
import com.garravan.irt.common.model.exception.ApplicationModelException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;

@Data
public class CpiIflowTransportConfigurationData implements TransportConfigurationData, Serializable {

    private boolean transportDenied;
    private boolean usedForParticularVersion;
    private List<TransportConfigurationParameterData> externalConfigurationParameters;

    @Override
    public TransportConfigurationDataType getType() {
        return TransportConfigurationDataType.CPI_IFLOW_TRANSPORT_CONFIGURATION_DATA;
    }

    @Override
    public List<TransportConfigurationParameterData> getAllParameters() {
        return new ArrayList<>(externalConfigurationParameters);
    }

    @Override
    public boolean supportsCopyingOfLandscapeItemsConfiguration() {
        return true;
    }

    @Override
    public Set<String> copyLandscapeItemsConfiguration(
        TransportConfigurationData genericSourceTransportConfigurationData,
        Set<String> landscapeItemIds,
        String sourceLandscapeItemId
    ) {
        // The type check comes first so the cast below cannot fail on other data; a mismatch is
        // rejected even when no ids are requested.
        if (!genericSourceTransportConfigurationData.getType().equals(getType())) {
            throw new IllegalArgumentException(
                String.format("Wrong type of argument: %s, expected: %s", genericSourceTransportConfigurationData.getType(), getType())
            );
        }

        Set<String> skippedParametersWithDifferentInheritanceFlag = new HashSet<>();

        // With no landscape items requested nothing is copied, not even the source landscape
        // item's value, and an empty set is returned.
        if (CollectionUtils.isEmpty(landscapeItemIds)) {
            return skippedParametersWithDifferentInheritanceFlag;
        }

        CpiIflowTransportConfigurationData sourceTransportConfigurationData =
            (CpiIflowTransportConfigurationData) genericSourceTransportConfigurationData;

        // Indexing the source parameters by key avoids searching the source list once for each
        // target parameter.
        Map<String, TransportConfigurationParameterData> sourceObjectExternalConfigurationParametersMap =
            TransportConfigurationParameterData.buildMapFromList(sourceTransportConfigurationData.getExternalConfigurationParameters());

        for (TransportConfigurationParameterData externalConfigurationParameter : this.externalConfigurationParameters) {

            // Parameters that exist only in this object keep their values and are not reported as
            // skipped.
            if (!sourceObjectExternalConfigurationParametersMap.containsKey(
                externalConfigurationParameter.getTransportConfigurationParameterMetadata().getParameterKey()
            )) {
                continue;
            }

            TransportConfigurationParameterData sourceExternalConfigurationParameter =
                sourceObjectExternalConfigurationParametersMap.get(
                    externalConfigurationParameter.getTransportConfigurationParameterMetadata().getParameterKey()
                );

            // XOR is true only when exactly one side inherits from the source, for example true on
            // one side and false on the other; such a parameter is recorded by name, not key, and
            // left unchanged.
            if (externalConfigurationParameter.getTransportConfigurationParameterMetadata().isInheritFromSource()
                ^ sourceExternalConfigurationParameter.getTransportConfigurationParameterMetadata().isInheritFromSource()
            ) {
                skippedParametersWithDifferentInheritanceFlag.add(
                    externalConfigurationParameter.getTransportConfigurationParameterMetadata().getParameterName()
                );
                continue;
            }

            // The source landscape item's value is copied for each matched parameter before any
            // requested id is checked.
            externalConfigurationParameter.getLandscapeItemIdToValue().put(
                sourceLandscapeItemId,
                sourceExternalConfigurationParameter.getLandscapeItemIdToValue().get(sourceLandscapeItemId)
            );

            // An id missing on either side throws midway, so parameters and ids handled before it
            // stay overwritten.
            for (String landscapeItemId : landscapeItemIds) {
                if (!externalConfigurationParameter.getLandscapeItemIdToValue().containsKey(landscapeItemId)) {
                    throw new ApplicationModelException(
                        String.format(
                            "Couldn't copy landscape item configuration: landscape item id %s wasn't found in the target transport configuration. " +
                                "Available items: %s",
                            landscapeItemId,
                            externalConfigurationParameter.getLandscapeItemIdToValue().keySet()
                        )
                    );
                }

                if (!sourceExternalConfigurationParameter.getLandscapeItemIdToValue().containsKey(landscapeItemId)) {
                    throw new ApplicationModelException(
                        String.format(
                            "Couldn't copy landscape item configuration: landscape item id %s wasn't found in the source transport configuration. " +
                                "Available items: %s",
                            landscapeItemId,
                            sourceExternalConfigurationParameter.getLandscapeItemIdToValue().keySet()
                        )
                    );
                }

                externalConfigurationParameter.getLandscapeItemIdToValue().put(
                    landscapeItemId,
                    sourceExternalConfigurationParameter.getLandscapeItemIdToValue().get(landscapeItemId)
                );
            }
        }
        // Holds names only, so two skipped parameters that share a name appear once.
        return skippedParametersWithDifferentInheritanceFlag;
    }
}
