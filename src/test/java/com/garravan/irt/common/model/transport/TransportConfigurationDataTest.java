/*
 * Stores transport configuration data through TransportDao in a Spring Boot context, reads it
 * back, and checks how the data yields values per landscape item. Each
 * TransportConfigurationParameterData pairs parameter metadata with a map from landscape item id
 * to value. ProChannelTransportConfigurationData holds four lists of these: object names, object
 * properties, adapter attributes and module properties. CpiIflowTransportConfigurationData holds
 * one list of external parameters, and its copyLandscapeItemsConfiguration moves values from a
 * source configuration into a target.
 */
package com.garravan.irt.common.model.transport;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;
import com.garravan.irt.common.model.exception.ApplicationModelException;
import com.garravan.irt.dao.daowrapper.TransportDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class TransportConfigurationDataTest {

    @Autowired
    private TransportDao transportDao;

    /**
     * The values are copied into a HashMap, so maps given with Map.of become changeable.
     * copyLandscapeItemsConfiguration later writes into these maps of the target.
     */
    private static TransportConfigurationParameterData parameter(TransportConfigurationParameterMetadata metadata, Map<String, String> values) {
        TransportConfigurationParameterData parameterData = new TransportConfigurationParameterData();
        parameterData.setTransportConfigurationParameterMetadata(metadata);
        parameterData.setLandscapeItemIdToValue(new HashMap<>(values));
        return parameterData;
    }

    /**
     * Every adapter attribute here uses the namespace urn:ns, and buildParameterKey combines that
     * namespace with the name to form the key that the collected map uses. The boolean argument
     * marks the attribute as a password.
     */
    private static ProChannelAdapterSpecificAttributeTransportConfigurationParameterMetadata adapterAttribute(String name, boolean password) {
        ProChannelAdapterSpecificAttributeTransportConfigurationParameterMetadata metadata =
            new ProChannelAdapterSpecificAttributeTransportConfigurationParameterMetadata(name, password, false);
        metadata.setNamespace("urn:ns");
        return metadata;
    }

    @Test
    void channelConfigurationIsStoredReadBackAndGivesTargetValues() {
        ProChannelTransportConfigurationData channelData = new ProChannelTransportConfigurationData();
        // party and service have values only for QA and channelID only for PRD, so QA and PRD
        // yield different CommunicationChannelIDs further down.
        channelData.getObjectNameMappingParameters().add(parameter(new ProDirectoryObjectNameTransportConfigurationParameterMetadata("party"), Map.of("QA", "PartyQA")));
        channelData.getObjectNameMappingParameters().add(parameter(new ProDirectoryObjectNameTransportConfigurationParameterMetadata("service"), Map.of("QA", "ServiceQA")));
        channelData.getObjectNameMappingParameters().add(parameter(new ProDirectoryObjectNameTransportConfigurationParameterMetadata("channelID"), Map.of("PRD", "ChannelPRD")));
        channelData.getObjectParameters().add(parameter(new ProDirectoryObjectPropertyTransportConfigurationParameterMetadata("description"), Map.of("QA", "Desc")));
        channelData.getAdapterSpecificAttributeParameters().add(parameter(adapterAttribute("url", false), Map.of("QA", "http://qa")));
        // The password attribute has no value for any landscape item, which tests how a missing
        // value is collected.
        channelData.getAdapterSpecificAttributeParameters().add(parameter(adapterAttribute("pwd", true), Map.of()));
        channelData.getModuleParameters().add(parameter(
            new ProChannelModulePropertyTransportConfigurationParameterMetadata("key", false, false, "module"), Map.of("QA", "v")));

        // Both ids are fresh UUIDs, so the query below can find only the row this test inserts.
        TransportConfiguration transportConfiguration = new TransportConfiguration();
        transportConfiguration.setLandscapeId(UUID.randomUUID().toString());
        transportConfiguration.setTrackedObjectGroupId(UUID.randomUUID().toString());
        transportConfiguration.getDeserializedAdditionalData().setTransportConfigurationData(channelData);
        // serializeAdditionalData runs after the data is set and before the insert, and the
        // read-back object equals the one set here.
        transportConfiguration.serializeAdditionalData();
        transportDao.insertTransportConfiguration(transportConfiguration, false);

        List<TransportConfiguration> stored = transportDao.getTransportConfigurationsByLandscapeIdAndGroupIds(
            transportConfiguration.getLandscapeId(), List.of(transportConfiguration.getTrackedObjectGroupId()), false);
        assertThat(stored).hasSize(1);
        ProChannelTransportConfigurationData readBack = stored.get(0).getDeserializedAdditionalData().getTransportConfigurationData()
            .as(ProChannelTransportConfigurationData.class);
        // Equality after the database round trip shows that every list and value survived.
        // getAllParameters returns object names, object properties, adapter attributes and module
        // properties, each in the order they were added.
        assertThat(readBack).isEqualTo(channelData);
        assertThat(readBack.getAllParameters()).extracting(p -> p.getTransportConfigurationParameterMetadata().getType()).containsExactly(
            TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA,
            TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA,
            TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA,
            TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA,
            TransportConfigurationParameterMetadataType.PRO_CHANNEL_ADAPTER_SPECIFIC_ATTRIBUTE_TRANSPORT_CONFIGURATION_PARAMETER_METADATA,
            TransportConfigurationParameterMetadataType.PRO_CHANNEL_ADAPTER_SPECIFIC_ATTRIBUTE_TRANSPORT_CONFIGURATION_PARAMETER_METADATA,
            TransportConfigurationParameterMetadataType.PRO_CHANNEL_MODULE_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA
        );

        // values for QA: the password attribute without value stays with "", the channelID of PRD is left out
        Map<String, TransportConfigurationParameterMetadataAndValue> qaProperties =
            ProChannelTransportConfigurationData.collectChannelPropertiesAsMap(readBack, "QA", null);
        // With null as the third argument no metadata type is left out. Object names are keyed as
        // type name plus "|" plus parameter name, the description by its Parameter enum key,
        // adapter attributes by buildParameterKey, and the module property by its metadata key.
        assertThat(qaProperties).containsOnlyKeys(
            "PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA|party",
            "PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA|service",
            ProDirectoryObjectPropertyTransportConfigurationParameterMetadata.Parameter.DESCRIPTION.getKey(),
            ProChannelAdapterSpecificAttributeTransportConfigurationParameterMetadata.buildParameterKey("urn:ns", "url"),
            ProChannelAdapterSpecificAttributeTransportConfigurationParameterMetadata.buildParameterKey("urn:ns", "pwd"),
            readBack.getModuleParameters().get(0).getTransportConfigurationParameterMetadata().getParameterKey()
        );
        // The missing password value is collected as an empty string, not as null.
        assertThat(qaProperties.get(ProChannelAdapterSpecificAttributeTransportConfigurationParameterMetadata.buildParameterKey("urn:ns", "pwd")).getValue()).isEmpty();
        // The list names types to leave out: without object names and module properties, the
        // description, url and pwd remain, in getAllParameters order.
        assertThat(ProChannelTransportConfigurationData.collectChannelProperties(readBack, "QA", List.of(
            TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA,
            TransportConfigurationParameterMetadataType.PRO_CHANNEL_MODULE_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA
        ))).extracting(TransportConfigurationParameterMetadataAndValue::getValue).containsExactly("Desc", "http://qa", "");

        // The party, component and channel ids come from the object name parameters of the given
        // landscape item. QA has no channelID value, so that id is null, while PRD yields
        // ChannelPRD.
        CommunicationChannelID qaChannelId = readBack.buildCommunicationChannelID("QA");
        assertThat(qaChannelId.getPartyID()).isEqualTo("PartyQA");
        assertThat(qaChannelId.getComponentID()).isEqualTo("ServiceQA");
        assertThat(qaChannelId.getChannelID()).isNull();
        assertThat(readBack.buildCommunicationChannelID("PRD").getChannelID()).isEqualTo("ChannelPRD");

        // as() with a different data class throws, and channel data refuses
        // copyLandscapeItemsConfiguration altogether.
        assertThatThrownBy(() -> readBack.as(CpiIflowTransportConfigurationData.class)).isInstanceOf(ApplicationModelException.class);
        assertThatThrownBy(() -> readBack.copyLandscapeItemsConfiguration(readBack, Set.of("QA"), "DEV")).isInstanceOf(ApplicationModelException.class);
    }

    /**
     * The ArrayList copy keeps the parameter list changeable.
     */
    private static CpiIflowTransportConfigurationData iflowData(TransportConfigurationParameterData... parameters) {
        CpiIflowTransportConfigurationData data = new CpiIflowTransportConfigurationData();
        data.setExternalConfigurationParameters(new ArrayList<>(List.of(parameters)));
        return data;
    }

    /**
     * inheritFromSource decides whether copyLandscapeItemsConfiguration may take a parameter's
     * values from the source.
     */
    private static CpiIflowTransportConfigurationParameterMetadata iflowParameter(String name, boolean inheritFromSource) {
        CpiIflowTransportConfigurationParameterMetadata metadata = new CpiIflowTransportConfigurationParameterMetadata(name);
        metadata.setInheritFromSource(inheritFromSource);
        return metadata;
    }

    @Test
    void iflowConfigurationCopiesLandscapeItemValuesFromSource() {
        CpiIflowTransportConfigurationData source = iflowData(
            parameter(iflowParameter("timeout", true), Map.of("DEV", "10", "QA", "20", "PRD", "30")),
            parameter(iflowParameter("address", false), Map.of("DEV", "dev", "QA", "qa"))
        );
        CpiIflowTransportConfigurationData target = iflowData(
            parameter(iflowParameter("timeout", true), Map.of("DEV", "1", "QA", "2", "PRD", "3")),
            parameter(iflowParameter("address", true), Map.of("DEV", "x", "QA", "y")),
            parameter(iflowParameter("onlyInTarget", true), Map.of("QA", "keep"))
        );

        // QA and DEV are copied for timeout, which is inheritable on both sides, so the values
        // become DEV 10 and QA 20 while PRD keeps 3. address is skipped and reported because the
        // source side does not allow inheriting, so the target keeps y. onlyInTarget has no source
        // counterpart; it keeps its value and is not reported.
        Set<String> skipped = target.copyLandscapeItemsConfiguration(source, Set.of("QA"), "DEV");

        assertThat(skipped).containsExactly("address");
        assertThat(target.getExternalConfigurationParameters().get(0).getLandscapeItemIdToValue()).containsExactlyInAnyOrderEntriesOf(Map.of("DEV", "10", "QA", "20", "PRD", "3"));
        assertThat(target.getExternalConfigurationParameters().get(1).getLandscapeItemIdToValue()).containsEntry("QA", "y");
        assertThat(target.getExternalConfigurationParameters().get(2).getLandscapeItemIdToValue()).containsEntry("QA", "keep");

        // The requested item is checked against both sides: TST is missing from the target, and
        // PRD is missing from a source that holds only DEV.
        assertThatThrownBy(() -> target.copyLandscapeItemsConfiguration(source, Set.of("TST"), "DEV"))
            .isInstanceOf(ApplicationModelException.class).hasMessageContaining("landscape item id TST wasn't found in the target");
        CpiIflowTransportConfigurationData sourceWithoutPrd = iflowData(parameter(iflowParameter("timeout", true), Map.of("DEV", "10")));
        assertThatThrownBy(() -> target.copyLandscapeItemsConfiguration(sourceWithoutPrd, Set.of("PRD"), "DEV"))
            .isInstanceOf(ApplicationModelException.class).hasMessageContaining("landscape item id PRD wasn't found in the source");
        // A source of a different data class is refused with IllegalArgumentException.
        assertThatThrownBy(() -> target.copyLandscapeItemsConfiguration(new ProChannelTransportConfigurationData(), Set.of("QA"), "DEV"))
            .isInstanceOf(IllegalArgumentException.class);
    }
}
