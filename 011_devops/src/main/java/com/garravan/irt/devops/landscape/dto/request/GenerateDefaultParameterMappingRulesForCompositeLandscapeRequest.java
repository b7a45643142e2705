/*
 * Asks for default parameter mapping rules for a composite landscape on one platform across
 * several environments. validate requires a platform and more than one environment. Each
 * environment needs a non-blank system id and a non-blank system description, and no two
 * descriptions may be equal. throwIfAtLeastOneErrorRegistered is the last step.
 */
package com.garravan.irt.devops.landscape.dto.request;

import com.garravan.irt.common.model.devops.Environment;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.util.Validator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@ToString
public class GenerateDefaultParameterMappingRulesForCompositeLandscapeRequest {

    private Platform platform;
    private List<Environment> environments;

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "Request is not valid: ");

        validator.requireObjectIsNotNull(
            platform,
            "Platform must be defined"
        );

        // size > 1 means at least two, so a single environment fails here.
        validator.requireCollectionSizeMatchesCriteria(
            environments,
            size -> size > 1,
            "At least 2 environments must be defined"
        );

        // Guards the per-environment loop against a null or empty list, which the size check above
        // has already covered.
        if (CollectionUtils.isNotEmpty(environments)) {
            Set<String> uniqueSystemDescriptions = new HashSet<>();
            for (int environmentIndex = 0; environmentIndex < environments.size(); environmentIndex++) {
                Environment environment = environments.get(environmentIndex);
                validator.requireObjectMatchesCriteria(
                    environment.getSystemId(),
                    StringUtils::isNotBlank,
                    String.format("System id must be defined for environment %d", environmentIndex)
                );
                validator.requireObjectMatchesCriteria(
                    environment.getSystemDescription(),
                    StringUtils::isNotBlank,
                    String.format("System description must be defined for environment %d", environmentIndex)
                );
                // Blank descriptions stay out of the set, so each one also pulls its size below
                // the environment count. With descriptions A and blank, the set holds only A (size
                // 1 against 2), so the uniqueness error is raised on top of the blank one.
                if (StringUtils.isNotBlank(environment.getSystemDescription())) {
                    uniqueSystemDescriptions.add(environment.getSystemDescription());
                }
            }

            // Duplicates collapse in the HashSet, which compares strings exactly. For example, A,
            // A and B give a set of 2 against 3 environments, so this check fails, while a and A
            // count as distinct.
            validator.requireCollectionSizeMatchesCriteria(
                uniqueSystemDescriptions,
                size -> size.equals(CollectionUtils.size(environments)),
                "System descriptions must be unique"
            );
        }

        validator.throwIfAtLeastOneErrorRegistered();
    }
}
