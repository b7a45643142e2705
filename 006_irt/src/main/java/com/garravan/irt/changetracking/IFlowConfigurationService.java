/*
 * Reads the externalized parameters of an iflow from parameters.prop in its archive and resolves
 * {{name}} references with them. getIFlowExternalConfigurationsFromDB loads the payload when
 * needed and parses the file. resolveIFlowParameter finds the agent's last iflow version through
 * TrackedObjectsService, then its configuration object, then its parameters, and substitutes the
 * parameter values into the text.
 */
package com.garravan.irt.changetracking;

import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;
import com.garravan.irt.common.facade.IFlowConfigurationRetrieverFacade;
import com.garravan.irt.common.facade.IFlowParameterResolverServiceFacade;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Externalized parameters of iflows as stored with their tracked versions (parameters.prop in the
 * archive).
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class IFlowConfigurationService implements IFlowConfigurationRetrieverFacade, IFlowParameterResolverServiceFacade {

    /**
     * The properties file carries no types, so every parsed parameter gets this one.
     */
    public static final String DEFAULT_DATA_TYPE = "xsd:string";
    /**
     * Matches "{{", then one or more characters that are not braces, then "}}"; group 1 is the
     * name, so "{{host}}" yields "host" and "{{}}" does not match.
     */
    private static final Pattern PARAMETER_REFERENCE = Pattern.compile("\\{\\{([^{}]+)}}");

    private final TrackedObjectsService trackedObjectsService;
    private final TrackedObjectDao trackedObjectDao;

    /**
     * The parameters in key order; empty when the object is null or its archive has none.
     */
    @Override
    public List<CpiExternalConfiguration> getIFlowExternalConfigurationsFromDB(TrackedObject iFlowConfigurationTrackedObject, boolean batchMode) {
        if (iFlowConfigurationTrackedObject == null) {
            return Collections.emptyList();
        }
        // The payload is loaded only when the object has none, so an object that arrives with its
        // payload, such as one from getIFlowConfigurationTrackedObject, is not fetched again.
        if (iFlowConfigurationTrackedObject.getPayloadEntry() == null) {
            trackedObjectDao.initPayload(iFlowConfigurationTrackedObject, batchMode);
        }
        byte[] parameters = IFlowArchives.readResource(iFlowConfigurationTrackedObject, TrackedObjectsService.IFLOW_PARAMETERS_FILE);
        return parameters != null ? parseExternalConfigurations(parameters) : Collections.emptyList();
    }

    @Override
    public String resolveIFlowParameter(String iflowTechnicalName, String value, String agentId, String organizationId, boolean batchMode) {
        // A null value, or one with no reference, is returned unchanged without any database
        // access.
        if (value == null || !PARAMETER_REFERENCE.matcher(value).find()) {
            return value;
        }
        // When no iflow is found, getIFlowConfigurationTrackedObject returns null and the
        // parameter list is empty, so every reference stays as written.
        TrackedObject iflow = trackedObjectsService.getLastVersionOfObjectByNameTypeAndAgentId(
            iflowTechnicalName, TrackedObjectType.CPI_IFLOW, agentId, organizationId
        );
        // Parameters with a null value are left out of the map, so their references are also kept
        // as written.
        Map<String, String> parameterValues = getIFlowExternalConfigurationsFromDB(
            trackedObjectsService.getIFlowConfigurationTrackedObject(iflow, batchMode), batchMode
        ).stream()
            .filter(configuration -> configuration.getParameterValue() != null)
            .collect(Collectors.toMap(CpiExternalConfiguration::getParameterKey, CpiExternalConfiguration::getParameterValue, (first, second) -> first));
        Matcher matcher = PARAMETER_REFERENCE.matcher(value);
        StringBuilder resolved = new StringBuilder();
        while (matcher.find()) {
            // The name is trimmed, so "{{ host }}" looks up "host"; an unknown name is replaced by
            // the whole match, e.g. "{{host}}/{{path}}" with only host=srv gives "srv/{{path}}".
            String parameterValue = parameterValues.getOrDefault(matcher.group(1).trim(), matcher.group());
            // Quoting makes "$" and "\" in a parameter value literal instead of group references.
            matcher.appendReplacement(resolved, Matcher.quoteReplacement(parameterValue));
        }
        matcher.appendTail(resolved);
        return resolved.toString();
    }

    /**
     * The bytes are decoded as UTF-8 and loaded through a reader, so Properties does not use its
     * ISO-8859-1 default for streams; escapes and continuation lines follow the Properties format.
     */
    static List<CpiExternalConfiguration> parseExternalConfigurations(byte[] parametersFile) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(new String(parametersFile, StandardCharsets.UTF_8)));
        } catch (IOException ex) {
            throw new UncheckedIOException("Can't read the iflow parameters", ex);
        }
        List<CpiExternalConfiguration> configurations = new ArrayList<>();
        // Keys are sorted by natural String order (uppercase before lowercase), giving a stable
        // result whatever the order in the file.
        properties.stringPropertyNames().stream().sorted().forEach(key -> {
            CpiExternalConfiguration configuration = new CpiExternalConfiguration();
            configuration.setParameterKey(key);
            configuration.setParameterValue(properties.getProperty(key));
            configuration.setDataType(DEFAULT_DATA_TYPE);
            configurations.add(configuration);
        });
        return configurations;
    }
}
