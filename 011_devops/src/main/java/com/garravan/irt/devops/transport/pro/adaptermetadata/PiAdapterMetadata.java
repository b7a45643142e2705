/*
 * Wraps one parsed adapter metadata document and turns it into a flat map from attribute name to
 * display path, usage, data type and allowed values, for a chosen channel direction and protocol
 * pair. collectGuiContextForAdapterSpecificAttributes reads the inbound section for SENDER and the
 * outbound section otherwise. It then walks the global channel attributes, the global security
 * attributes, the optional transport protocol and the required message protocol, in that order.
 * Each walk goes down through tabs, attribute groups and attribute references, building a "Tab ->
 * Group -> Attribute" path from the labels whose language is "EN". Two lookup maps are built on
 * first use and reused afterwards.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata;

import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.common.model.enumeration.ChannelDirection;
import com.garravan.irt.devops.transport.pro.adaptermetadata.dto.AdapterTypeMetaDataType;
import com.garravan.irt.devops.transport.pro.adaptermetadata.dto.AttributeGroupType;
import com.garravan.irt.devops.transport.pro.adaptermetadata.dto.AttributeReferenceType;
import com.garravan.irt.devops.transport.pro.adaptermetadata.dto.AttributeType;
import com.garravan.irt.devops.transport.pro.adaptermetadata.dto.ChannelAttributesType;
import com.garravan.irt.devops.transport.pro.adaptermetadata.dto.GuiLabelsType;
import com.garravan.irt.devops.transport.pro.adaptermetadata.dto.LabelType;
import com.garravan.irt.devops.transport.pro.adaptermetadata.dto.MessageProtocolType;
import com.garravan.irt.devops.transport.pro.adaptermetadata.dto.TabDefinitionType;
import com.garravan.irt.devops.transport.pro.adaptermetadata.dto.TabType;
import com.garravan.irt.devops.transport.pro.adaptermetadata.dto.TransportProtocolType;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Getter
@RequiredArgsConstructor
@EqualsAndHashCode
@ToString
public class PiAdapterMetadata {

    private final AdapterType adapterType;
    private final Path metadataFilePath;
    private final AdapterTypeMetaDataType adapterMetadataContent;
    /**
     * Null until getTabIdToGuiLabelMap first runs; after that it holds the built map.
     */
    private Map<String, String> tabIdToGuiLabelMap;
    /**
     * Null until getAttributeNameToAttributeMap first runs; after that every attribute reference
     * lookup reuses it.
     */
    private Map<String, AttributeType> attributeNameToAttributeMap;

    public Map<String, String> getTabIdToGuiLabelMap() {
        if (tabIdToGuiLabelMap != null) {
            return tabIdToGuiLabelMap;
        }
        // toMap without a merge function throws IllegalStateException if two tab definitions share
        // an id. A tab with no "EN" label maps to "" rather than being left out.
        tabIdToGuiLabelMap = adapterMetadataContent.getTabDefinition().stream()
            .collect(Collectors.toMap(TabDefinitionType::getId, tabDefinition -> getGuiLabel(tabDefinition.getGuiLabels())));
        return tabIdToGuiLabelMap;
    }

    public Map<String, AttributeType> getAttributeNameToAttributeMap() {
        if (attributeNameToAttributeMap != null) {
            return attributeNameToAttributeMap;
        }
        // Duplicate attribute names keep the first definition. LinkedHashMap keeps the attributes
        // in document order.
        attributeNameToAttributeMap = adapterMetadataContent.getAttribute().stream()
            .collect(Collectors.toMap(
                AttributeType::getName,
                Function.identity(),
                (currentAttribute, duplicatedAttribute) -> currentAttribute,
                LinkedHashMap::new
            ));
        return attributeNameToAttributeMap;
    }

    public Map<String, AttributeInfo> collectGuiContextForAdapterSpecificAttributes(
        ChannelDirection direction,
        String transportProtocol,
        String transportProtocolVersion,
        String messageProtocol,
        String messageProtocolVersion
    ) {
        // A blank message protocol is rejected. The version only has to be non-null, so "" is
        // accepted and matches message protocols that declare no version.
        if (StringUtils.isBlank(messageProtocol)) {
            throw new IllegalArgumentException("Message protocol must be defined");
        }
        if (messageProtocolVersion == null) {
            throw new IllegalArgumentException("Message protocol version must be defined");
        }
        Map<String, AttributeInfo> adapterPropertiesMap = new LinkedHashMap<>();
        // SENDER channels read the inbound section and every other direction reads the outbound
        // one. A null direction fails here with a NullPointerException.
        if (direction.equals(ChannelDirection.SENDER)) {
            fillGuiContextForChannelAttributes(adapterPropertiesMap, adapterMetadataContent.getInbound().getGlobalChannelAttributes());
            fillGuiContextForChannelAttributes(adapterPropertiesMap, adapterMetadataContent.getInbound().getGlobalSecurityAttributes());
        } else {
            fillGuiContextForChannelAttributes(adapterPropertiesMap, adapterMetadataContent.getOutbound().getGlobalChannelAttributes());
            fillGuiContextForChannelAttributes(adapterPropertiesMap, adapterMetadataContent.getOutbound().getGlobalSecurityAttributes());
        }
        // Transport protocol is optional
        if (transportProtocol != null) {
            // The transport version is not checked. A null version can never equal the normalised
            // metadata version, so it ends in the "Couldn't find transport protocol" exception.
            fillGuiContextForTransportProtocol(
                adapterPropertiesMap,
                direction,
                transportProtocol,
                transportProtocolVersion
            );
        }
        // Entries are stored with put, so an attribute name met again here replaces the earlier
        // global or transport entry. Message protocol settings therefore win over both.
        fillGuiContextForMessageProtocol(adapterPropertiesMap, direction, messageProtocol, messageProtocolVersion);
        return adapterPropertiesMap;
    }

    private void fillGuiContextForTransportProtocol(
        Map<String, AttributeInfo> adapterPropertiesMap,
        ChannelDirection direction,
        String requiredTransportProtocol,
        String requiredTransportProtocolVersion
    ) {

        List<TransportProtocolType> transportProtocols = direction.equals(ChannelDirection.SENDER)
            ? adapterMetadataContent.getInbound().getTransportProtocol()
            : adapterMetadataContent.getOutbound().getTransportProtocol();

        TransportProtocolType requestedTransportProtocol = transportProtocols.stream()
            .filter(transportProtocol -> {
                // A null or empty version in the metadata becomes "", so a caller passing ""
                // selects an unversioned protocol entry.
                String normalizedTransportProtocolVersion = StringUtils.defaultIfEmpty(transportProtocol.getVersion(), "");
                // Name and version must both match exactly, case included. If several entries
                // match, the first one in document order is used.
                return transportProtocol.getName().equals(requiredTransportProtocol) && normalizedTransportProtocolVersion.equals(requiredTransportProtocolVersion);
            })
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException(
                String.format(
                    "Couldn't find transport protocol %s in the current PiAdapterMetadata, direction is %s. "
                        + "Available transport protocols in the model: %s",
                    requiredTransportProtocol, direction,
                    transportProtocols.stream().map(TransportProtocolType::getName).collect(Collectors.toList())
                )
            ));

        fillGuiContextForChannelAttributes(adapterPropertiesMap, requestedTransportProtocol.getChannelAttributes());
    }

    private void fillGuiContextForMessageProtocol(
        Map<String, AttributeInfo> adapterPropertiesMap,
        ChannelDirection direction,
        String requiredMessageProtocol,
        String requiredMessageProtocolVersion
    ) {

        List<MessageProtocolType> messageProtocols = direction.equals(ChannelDirection.SENDER)
            ? adapterMetadataContent.getInbound().getMessageProtocol()
            : adapterMetadataContent.getOutbound().getMessageProtocol();

        // The error message lists only protocol names, not versions, so a version mismatch shows
        // the right name as if it were available.
        MessageProtocolType requestedMessageProtocol = messageProtocols.stream()
            .filter(messageProtocol -> {
                String normalizedMessageProtocolVersion = StringUtils.defaultIfEmpty(messageProtocol.getVersion(), "");
                return messageProtocol.getName().equals(requiredMessageProtocol) && normalizedMessageProtocolVersion.equals(requiredMessageProtocolVersion);
            })
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException(
                String.format(
                    "Couldn't find message protocol %s in the current PiAdapterMetadata, direction is %s. "
                        + "Available message protocols in the model: %s",
                    requiredMessageProtocol, direction,
                    messageProtocols.stream().map(MessageProtocolType::getName).collect(Collectors.toList())
                )
            ));

        fillGuiContextForChannelAttributes(adapterPropertiesMap, requestedMessageProtocol.getChannelAttributes());
    }

    private void fillGuiContextForChannelAttributes(Map<String, AttributeInfo> adapterPropertiesMap, ChannelAttributesType channelAttributes) {
        // A section the metadata leaves out, such as a protocol without channel attributes, adds
        // nothing instead of failing.
        if (channelAttributes == null) {
            return;
        }
        // Tabs are processed first, then top-level groups and references. The last two start with
        // an empty path prefix, so their paths have no tab part.
        channelAttributes.getTab().forEach(tab -> fillGuiContextForTab(adapterPropertiesMap, tab));
        channelAttributes.getAttributeGroup().forEach(
            attributeGroup -> fillGuiContextForAttributeGroup(adapterPropertiesMap, attributeGroup, "")
        );
        channelAttributes.getAttributeReference().forEach(
            attributeReference -> fillGuiContextForAttributeReference(adapterPropertiesMap, attributeReference, "")
        );
    }

    private void fillGuiContextForTab(Map<String, AttributeInfo> adapterPropertiesMap, TabType tab) {
        // If the tab id is not in the label map, the raw id is used. A known id with no "EN" label
        // maps to "", giving " Tab -> ". Example: id "general" labelled "General" gives "General
        // Tab -> ".
        String tabLevelGuiContext = String.format("%s Tab -> ", getTabIdToGuiLabelMap().getOrDefault(tab.getId(), tab.getId()));
        tab.getAttributeGroup().forEach(
            attributeGroup -> fillGuiContextForAttributeGroup(adapterPropertiesMap, attributeGroup, tabLevelGuiContext)
        );
        tab.getAttributeReference().forEach(
            attributeReference -> fillGuiContextForAttributeReference(adapterPropertiesMap, attributeReference, tabLevelGuiContext)
        );
    }

    private void fillGuiContextForAttributeGroup(
        Map<String, AttributeInfo> adapterPropertiesMap,
        AttributeGroupType attributeGroup,
        String currentGuiContext
    ) {
        // Adds the group label to the prefix passed in. Example: "General Tab -> " plus group
        // "Connection" gives "General Tab -> Connection -> ".
        String attributeGroupLevelGuiContext = String.format("%s%s -> ", currentGuiContext, getGuiLabel(attributeGroup.getGuiLabels()));
        attributeGroup.getAttributeReference().forEach(
            attributeReference -> fillGuiContextForAttributeReference(adapterPropertiesMap, attributeReference, attributeGroupLevelGuiContext)
        );
    }

    private void fillGuiContextForAttributeReference(
        Map<String, AttributeInfo> adapterPropertiesMap,
        AttributeReferenceType attributeReference,
        String currentGuiContext
    ) {
        Map<String, AttributeType> attributeNameToAttributeMap = getAttributeNameToAttributeMap();
        // A reference to a name with no attribute definition is skipped, so it never appears in
        // the result.
        if (!attributeNameToAttributeMap.containsKey(attributeReference.getReferenceName())) {
            return;
        }
        AttributeType attribute = attributeNameToAttributeMap.get(attributeReference.getReferenceName());
        // Completes the path with the attribute's own label. Continuing the example, "General Tab
        // -> Connection -> " plus "Host" gives "General Tab -> Connection -> Host".
        String attributeReferenceGuiContext = String.format("%s%s", currentGuiContext, getGuiLabel(attribute.getGuiLabels()));
        // Keyed by reference name. If the same attribute is reached from two places, the entry put
        // last decides its path.
        adapterPropertiesMap.put(
            attributeReference.getReferenceName(),
            AttributeInfo.builder()
                .guiContext(attributeReferenceGuiContext)
                .usage(attribute.getUsage())
                .dataType(attribute.getDataType())
                .possibleValues(
                    attribute.getFixedValue().stream()
                        .map(fixedValue -> new FixedValue(fixedValue.getValue(), getGuiLabel(fixedValue.getGuiLabels())))
                        .collect(Collectors.toList())
                )
                .build()
        );
    }

    /**
     * Returns the value of the first label whose language is exactly "EN", or "" when there are no
     * labels or none in "EN". It never returns null, which the toMap call relies on because it
     * rejects null values.
     */
    private String getGuiLabel(GuiLabelsType guiLabels) {
        if (guiLabels == null || guiLabels.getLabel().isEmpty()) {
            return "";
        }
        return guiLabels.getLabel().stream()
            .filter(label -> label.getLanguage().equals("EN"))
            .findFirst()
            .map(LabelType::getValue)
            .orElse("");
    }
}
