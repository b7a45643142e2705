/*
 * Adds name-mapping rules for imported archives to the CPI landscapes of an organization.
 * processForOrganization loads the qualifying landscapes and, for each, either installs the full
 * default rule set or patches only the CPI_IMPORTED_ARCHIVES entries of the existing
 * technical-name and displayed-name maps. The two private helpers do that patching: one chooses
 * the rule and the other writes it into the map. Each processed landscape is re-serialized and
 * updated, whether its rules changed or not.
 */
package com.garravan.irt.dao.migration.v2410;

import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRule;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.devops.parametermappingrules.RuleType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

import static com.garravan.irt.common.model.enumeration.TrackedObjectType.CPI_IMPORTED_ARCHIVES;

@Slf4j
@Service
public class AddNameMappingRulesForImportedArchives extends DataMigration {

    private static final String PROPERTY_NAME = "nameMappingRulesForImportedArchivesAreAdded";

    private final LandscapeDao landscapeDao;

    public AddNameMappingRulesForImportedArchives(
        PlatformTransactionManager platformTransactionManager,
        OrganizationDao organizationDao,
        PropertyDao propertyDao,
        @Value("${irt.deployment-type}") String deploymentType,
        LandscapeDao landscapeDao
    ) {
        super(platformTransactionManager, organizationDao, propertyDao, deploymentType);
        this.landscapeDao = landscapeDao;
    }

    @Override
    protected String getMigrationName() {
        return "AddNameMappingRulesForImportedArchives";
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected void processForOrganization(String organizationId, boolean batchMode) {
        // Only CPI landscapes are searched. The filter reduces to !isBinary ||
        // isNoneBlank(compositeLandscapeId), so a binary landscape whose composite id is null,
        // empty or whitespace is skipped.
        List<Landscape> landscapes = landscapeDao.searchByCriteria(
                LandscapeSearchCriteria.builder(organizationId)
                    .platforms(Collections.singletonList(Platform.CPI))
                    .build(),
                batchMode
            )
            .stream()
            .filter(candidateLandscape -> !candidateLandscape.isBinary() || candidateLandscape.isBinary() && StringUtils.isNoneBlank(candidateLandscape.getCompositeLandscapeId()))
            .collect(Collectors.toList());
        // Counts every landscape passed to update, including ones whose rules were already right,
        // so it ends equal to the size of the filtered list.
        int numberOfUpdatedLandscapes = 0;
        for (Landscape landscape : landscapes) {
            // Defaults depend on the landscape's platform and binary flag, so they are built per
            // landscape. They serve both as the full replacement set and as the source of the
            // imported-archives rules.
            ParameterMappingRules defaultParameterMappingRules = ParameterMappingRules.createDefaultParameterMappingRules(landscape.getPlatform(), null, landscape.isBinary());
            ParameterMappingRules parameterMappingRules = landscape.getDeserializedAdditionalData().getCommonObjectNameMappingRules();
            // When there are no rules at all, the whole default set is installed, and that set
            // already includes the imported-archives entries.
            if (parameterMappingRules == null) {
                parameterMappingRules = defaultParameterMappingRules;
                landscape.getDeserializedAdditionalData().setCommonObjectNameMappingRules(parameterMappingRules);
            } else {
                // Existing rules are patched only for CPI_IMPORTED_ARCHIVES, so rules for other
                // object types stay as they were.
                handleParameterMappingRuleForObjectType(
                    CPI_IMPORTED_ARCHIVES,
                    defaultParameterMappingRules.getObjectTypeToTechnicalNameMappingRuleMap().get(CPI_IMPORTED_ARCHIVES),
                    parameterMappingRules.getObjectTypeToTechnicalNameMappingRuleMap()
                );
                handleParameterMappingRuleForObjectType(
                    CPI_IMPORTED_ARCHIVES,
                    defaultParameterMappingRules.getObjectTypeToDisplayedNameMappingRuleMap().get(CPI_IMPORTED_ARCHIVES),
                    parameterMappingRules.getObjectTypeToDisplayedNameMappingRuleMap()
                );
            }
            // The edits above were made on the deserialized additional data, so it is serialized
            // before update.
            landscape.serializeAdditionalData();
            landscapeDao.update(landscape, batchMode);
            numberOfUpdatedLandscapes++;
        }
        log.info("{} landscapes were updated", numberOfUpdatedLandscapes);
    }

    /**
     * Puts the rule chosen by handleParameterMappingRule under objectType in the passed map,
     * changing that map in place.
     */
    private void handleParameterMappingRuleForObjectType(
        TrackedObjectType objectType,
        ParameterMappingRule defaultParameterMappingRule,
        Map<TrackedObjectType, ParameterMappingRule> parameterMappingRuleMap
    ) {
        ParameterMappingRule parameterMappingRule = handleParameterMappingRule(defaultParameterMappingRule, parameterMappingRuleMap.get(objectType));
        parameterMappingRuleMap.put(objectType, parameterMappingRule);
    }

    /**
     * A rule with a source value regex is kept, but its object and parameter types are taken from
     * the default and its rule type is forced to REPLACE_BY_REGEX. Otherwise the default is
     * returned, including when the rule is null. For example, an existing rule with regex "^a(.*)"
     * keeps that regex, while one with a null regex gives way to the default.
     */
    private ParameterMappingRule handleParameterMappingRule(ParameterMappingRule defaultParameterMappingRule, ParameterMappingRule parameterMappingRule) {
        if (parameterMappingRule != null && parameterMappingRule.getSourceValueRegex() != null) {
            parameterMappingRule.setObjectType(defaultParameterMappingRule.getObjectType());
            parameterMappingRule.setParameterType(defaultParameterMappingRule.getParameterType());
            parameterMappingRule.setRuleType(RuleType.REPLACE_BY_REGEX);
            return parameterMappingRule;
        }
        return defaultParameterMappingRule;
    }
}
