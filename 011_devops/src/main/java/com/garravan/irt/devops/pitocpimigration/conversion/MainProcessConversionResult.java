/*
 * Conversion result for the main process, collecting data gathered during conversion: external
 * properties, names of linked script collections, namespace mappings, allowed headers, channel
 * mappings and two flags. The explicit list and set getters create their collection on first
 * access, so callers can add to them without a null check; Lombok does not generate a getter where
 * one is already written.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.integration.directory.dto.PrefixNamespaceMapping;
import com.garravan.irt.devops.pitocpimigration.dto.ChannelMapping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter
public class MainProcessConversionResult extends ConversionResult {

    private Map<String, String> iflowExternalProperties = new LinkedHashMap<>();

    /**
     * Insertion-ordered and duplicate-free, so the same script collection added for several
     * replaced modules is kept once.
     */
    private Set<String> linkedScriptCollectionNames = new LinkedHashSet<>();

    @Setter
    private List<PrefixNamespaceMapping> prefixNamespaceMappings;

    private List<String> allowedHeaders;

    private Set<ChannelMapping> channelsMapping;

    @Setter
    private boolean hasParallelMulticastAndNotUpdatedManuallyYet = false;

    @Setter
    private boolean hasInboundConversion = false;

    public List<PrefixNamespaceMapping> getPrefixNamespaceMappings() {
        if (prefixNamespaceMappings == null) {
            prefixNamespaceMappings = new ArrayList<>();
        }
        return prefixNamespaceMappings;
    }

    public List<String> getAllowedHeaders() {
        if (allowedHeaders == null) {
            allowedHeaders = new ArrayList<>();
        }
        return allowedHeaders;
    }

    public Set<ChannelMapping> getChannelsMapping() {
        if (channelsMapping == null) {
            channelsMapping = new LinkedHashSet<>();
        }
        return channelsMapping;
    }

    @Override
    public IntegrationProcessType getIntegrationProcessType() {
        return IntegrationProcessType.MAIN;
    }
}
