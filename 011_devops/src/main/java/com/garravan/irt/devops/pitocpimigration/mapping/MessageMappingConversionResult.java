/*
 * Carries a converted message mapping as a ResourceConversionResult of type MESSAGE_MAPPING, along
 * with side outputs gathered during conversion: dependent schemas, WSDL payloads and Groovy
 * scripts keyed by string, a set of function library names, the mapping name without extension,
 * and B2B data. Each of the four collection getters creates its collection on first call, so
 * callers fill them in place and never receive null.
 */
package com.garravan.irt.devops.pitocpimigration.mapping;

import com.garravan.irt.devops.pitocpimigration.resourceconversion.ResourceConversionResult;
import com.garravan.irt.devops.pitocpimigration.resourceconversion.ResourceType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

public class MessageMappingConversionResult extends ResourceConversionResult {

    /**
     * These four fields stay null until their getter runs, so read them only through the getters.
     */
    private Map<String, byte[]> dependentSchemas;
    private Map<String, byte[]> wsdlPayloads;
    private Map<String, byte[]> userDefinedFunctionsGroovyScripts;
    private Set<String> cpiFunctionLibrariesNames;
    @Getter
    @Setter
    private String messageMappingNameWithoutExtension;
    @Getter
    @Setter
    private B2BMessageMappingData b2BMessageMappingData;

    public MessageMappingConversionResult(String name, byte[] payload) {
        super(name, payload);
    }

    @Override
    public ResourceType getType() {
        return ResourceType.MESSAGE_MAPPING;
    }

    @Override
    public String getResourcePath() {
        // With name "Orders.mmap" this yields "src/main/resources/mapping/Orders.mmap". The name
        // is inserted as-is, so any folder part in it carries through.
        return String.format("src/main/resources/mapping/%s", name);
    }

    public Map<String, byte[]> getDependentSchemas() {
        if (dependentSchemas == null) {
            dependentSchemas = new HashMap<>();
        }
        return dependentSchemas;
    }

    public Map<String, byte[]> getUserDefinedFunctionsGroovyScripts() {
        if (userDefinedFunctionsGroovyScripts == null) {
            userDefinedFunctionsGroovyScripts = new HashMap<>();
        }
        return userDefinedFunctionsGroovyScripts;
    }

    public Map<String, byte[]> getWsdlPayloads() {
        if (wsdlPayloads == null) {
            wsdlPayloads = new HashMap<>();
        }
        return wsdlPayloads;
    }

    public Set<String> getCpiFunctionLibrariesNames() {
        if (cpiFunctionLibrariesNames == null) {
            cpiFunctionLibrariesNames = new HashSet<>();
        }
        return cpiFunctionLibrariesNames;
    }
}
