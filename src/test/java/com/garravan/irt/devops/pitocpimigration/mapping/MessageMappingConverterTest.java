/*
 * Fills MessageMappingInputData by hand and runs the converter that toResourceConverter returns,
 * with a MigrationLogData and an optional SharedArtifactRegistry. The tests check how the mapping
 * and its dependency files are named, which inputs become schema, WSDL, library or script
 * resources, and that a mapping registered in the shared registry replaces the PI payload. They
 * also check when the migration log gets an entry.
 */
package com.garravan.irt.devops.pitocpimigration.mapping;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionException;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.model.datapreparation.MessageMappingInputData;
import com.garravan.irt.devops.pitocpimigration.model.datapreparation.PayloadEntity;
import com.garravan.irt.devops.pitocpimigration.model.mapping.CpiFunctionLibraryEntity;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ESRObject;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ExternalDefinitionEntity;
import com.garravan.irt.devops.pitocpimigration.model.mapping.MessageTypeWithWsdl;
import com.garravan.irt.devops.pitocpimigration.model.mapping.PiFunctionLibrary;
import com.garravan.irt.devops.pitocpimigration.sharedartifacts.SharedArtifactRegistry;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * M4: a PI message mapping, as the migration prepares it (MessageMappingInputData), converted into
 * a CPI message mapping resource with its dependent schemas, WSDLs and function libraries.
 */
class MessageMappingConverterTest {

    private static byte[] bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Sets only the mapping name and the PI payload. The first test shows that the other inputs,
     * left unset, convert to empty collections.
     */
    private static MessageMappingInputData input(String name, byte[] payload) {
        MessageMappingInputData input = new MessageMappingInputData();
        input.setMessageMappingMetadata(new MessageMappingInputData.MessageMappingMetadata(name));
        input.setPiMessageMappingPayload(payload);
        return input;
    }

    @Test
    void smallestMappingKeepsItsPiContentUnderTheFormattedName() {
        MigrationLogData log = new MigrationLogData();
        MessageMappingConversionResult result = input("Orders to Invoice", bytes("<mapping/>"))
            .toResourceConverter(log, new SharedArtifactRegistry()).convert();

        // Spaces in the name become underscores and .mmap is added, so "Orders to Invoice" becomes
        // "Orders_to_Invoice.mmap", stored under the resource path src/main/resources/mapping/.
        assertThat(result.getName()).isEqualTo("Orders_to_Invoice.mmap");
        assertThat(result.getResourcePath()).isEqualTo("src/main/resources/mapping/Orders_to_Invoice.mmap");
        assertThat(result.getMessageMappingNameWithoutExtension()).isEqualTo("Orders_to_Invoice");
        // The registry is empty, so the PI payload is passed through unchanged.
        assertThat(result.getPayload()).asString(StandardCharsets.UTF_8).isEqualTo("<mapping/>");
        assertThat(result.getDependentSchemas()).isEmpty();
        assertThat(result.getWsdlPayloads()).isEmpty();
        assertThat(result.getCpiFunctionLibrariesNames()).isEmpty();
        assertThat(log.getMigrationLogDataEntryList()).isEmpty();

        // The registry here is null, yet the only failure is the ConversionException for the
        // missing payload, and its message names the mapping.
        assertThatThrownBy(() -> input("Empty", null).toResourceConverter(log, null).convert())
            .isInstanceOf(ConversionException.class).hasMessageContaining("Empty");
    }

    @Test
    void dependenciesBecomeResourcesAndASharedMappingReplacesThePayload() {
        MessageMappingInputData input = input("Orders", bytes("<pi/>"));
        // The external definition "Order Ext" becomes the schema file Order_Ext.wsdl, whose
        // content is the given bytes unchanged.
        input.setExternalDefinitionPayloads(List.of(new ExternalDefinitionEntity(bytes("<xi/>"), null,
            new ExternalDefinitionEntity.ExternalDefinitionMetadata("Order Ext", "SWC", "e1", null, false, List.of()))));
        // The schema key comes from the mapping name, not the payload name ORDERS05: the first
        // IDoc becomes Orders_IDoc_1.xsd.
        input.setIDocPayloads(List.of(new PayloadEntity(bytes("<idoc/>"), "ORDERS05")));
        // The schema name comes from the map key: "BAPI/ORDER" becomes BAPI_ORDER.xsd, with the
        // slash replaced.
        input.setRfcMessageOidToRfcMessagePayloadMap(Map.of("BAPI/ORDER", new PayloadEntity(bytes("<rfc/>"), "BAPI")));
        // Only a message type that has a WSDL payload yields a WSDL file, so "MT None" is skipped
        // and only MT_Order.wsdl is produced.
        input.setMessageTypeWithWsdlList(List.of(MessageTypeWithWsdl.builder().messageTypeName("MT Order").wsdlPayload(bytes("<wsdl/>")).build(),
            MessageTypeWithWsdl.builder().messageTypeName("MT None").build()));
        // A library in CPI_FUNCTIONS_LIBRARY mode adds the name from its CpiFunctionLibraryEntity,
        // "LibA", to the function library names.
        PiFunctionLibrary mapped = new PiFunctionLibrary(PiFunctionLibrary.Mode.CPI_FUNCTIONS_LIBRARY, new ESRObject("f1", "Lib A", "urn:a", "swc"), bytes("a"));
        mapped.setCpiFunctionLibraryEntity(new CpiFunctionLibraryEntity("sc1", "Scripts", "LibA"));
        // A library in this mode becomes a Groovy script named from its display name, so "Lib B"
        // becomes Lib_B.groovy.
        PiFunctionLibrary groovy = new PiFunctionLibrary(PiFunctionLibrary.Mode.GARRAVAN_GROOVY_SCRIPT, new ESRObject("f2", "Lib B", "urn:b", "swc"), bytes("b"));
        input.setPiFunctionLibraries(List.of(mapped, groovy));
        SharedArtifactRegistry registry = new SharedArtifactRegistry();
        // Registered as a message mapping under Orders.mmap, the same name the converter gives
        // this mapping, so its bytes replace the PI payload.
        registry.registerArtifact("Orders.mmap", TrackedObjectType.CPI_MESSAGE_MAPPING, bytes("<cpi/>"));

        MessageMappingConversionResult result = input.toResourceConverter(new MigrationLogData(), registry).convert();

        assertThat(result.getPayload()).asString(StandardCharsets.UTF_8).isEqualTo("<cpi/>");
        assertThat(result.getDependentSchemas()).containsOnlyKeys("Order_Ext.wsdl", "Orders_IDoc_1.xsd", "BAPI_ORDER.xsd");
        assertThat(result.getDependentSchemas().get("Order_Ext.wsdl")).asString(StandardCharsets.UTF_8).isEqualTo("<xi/>");
        assertThat(result.getWsdlPayloads()).containsOnlyKeys("MT_Order.wsdl");
        assertThat(result.getCpiFunctionLibrariesNames()).containsExactly("LibA");
        assertThat(result.getUserDefinedFunctionsGroovyScripts()).containsOnlyKeys("Lib_B.groovy");

        // function libraries that were not mapped to CPI are reported in the migration log
        MessageMappingInputData unmapped = input("Orders", bytes("<pi/>"));
        // The library is given only through this map, with piFunctionLibraries left unset. With a
        // null registry, the conversion still completes and writes exactly one log entry.
        unmapped.setFunctionLibraryEsrObjectToPayloadMap(Map.of(new ESRObject("f1", "Lib A", "urn:a", "swc"), new PayloadEntity(bytes("a"), "Lib A")));
        MigrationLogData log = new MigrationLogData();
        unmapped.toResourceConverter(log, null).convert();
        assertThat(log.getMigrationLogDataEntryList()).singleElement().satisfies(entry -> {
            assertThat(entry.getType()).isEqualTo(MigrationLogType.WARNING);
            assertThat(entry.getStage()).isEqualTo(MigrationLogStage.FUNCTION_LIBRARIES_HANDLING);
        });
    }
}
