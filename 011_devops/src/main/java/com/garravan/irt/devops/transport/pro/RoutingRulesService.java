/*
 * Builds a transport's routing-rule settings from a stored integrated configuration and carries
 * data from earlier rules into newly read ones. getRulesConfig loads a payload blob and
 * deserializes it. It then flattens the receiver rules and the per-receiver interface rules into a
 * RoutingRulesConfig. enrichTransportConfigurationDataWithRoutingRulesConfig pairs each new rule
 * with a rule of the same key from the previously stored config and lets the new rule merge from
 * it, changing the new rule objects in place. Pairing goes by key first and falls back to the
 * original source condition when a key is not unique.
 */
package com.garravan.irt.devops.transport.pro;

import com.garravan.commons.Utils;
import com.garravan.integration.directory.dto.IntegratedConfigurationReceiverInterfaceRule;
import com.garravan.integration.directory.dto.ReceiverInterfaces;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.devops.routingrules.AbstractRoutingRule;
import com.garravan.irt.common.model.devops.routingrules.InterfaceRuleConfig;
import com.garravan.irt.common.model.devops.routingrules.ReceiverRuleConfig;
import com.garravan.irt.common.model.devops.routingrules.RoutingRulesConfig;
import com.garravan.irt.common.model.transport.ProIcoTransportConfigurationData;
import com.garravan.irt.common.model.transport.TransportConfigurationData;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.pro.integration.util.CommonIntegratedConfiguration;
import com.garravan.irt.pro.integration.util.CommonReceiverRule;
import com.garravan.irt.pro.integration.util.IntegrationDirectoryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@RequiredArgsConstructor
@Service
@Slf4j
public class RoutingRulesService {

    /**
     * Source of the payload blobs read by getRulesConfig.
     */
    private final BlobStoreEntryDao blobStoreEntryDao;

    /**
     * Sets the routing config on the new transport data, first merging into it whatever rules the
     * earlier transport data held; the current config's rule objects are mutated, not copied.
     */
    public void enrichTransportConfigurationDataWithRoutingRulesConfig(
            ProIcoTransportConfigurationData transportConfigurationData,
            TransportConfigurationData existingTransportConfigurationData,
            RoutingRulesConfig currentRoutingRulesConfig
    ) {
        // With no earlier transport data there is nothing to carry over, so the freshly read
        // config is used unchanged.
        if (existingTransportConfigurationData == null) {
            transportConfigurationData.setRoutingRulesConfig(currentRoutingRulesConfig);
            return;
        }

        ProIcoTransportConfigurationData existingProIcoTransportConfigurationData =
                existingTransportConfigurationData.as(ProIcoTransportConfigurationData.class);
        RoutingRulesConfig existingRoutingRulesConfig = existingProIcoTransportConfigurationData.getRoutingRulesConfig();
        // Earlier data may hold no routing rules; in that case there is nothing to merge.
        if (existingRoutingRulesConfig == null) {
            transportConfigurationData.setRoutingRulesConfig(currentRoutingRulesConfig);
            return;
        }
        // Receiver and interface rules are merged separately, so a receiver rule is only ever
        // paired with a receiver rule and an interface rule with an interface rule.
        mergeReceiverRules(currentRoutingRulesConfig.getReceiverRuleConfigs(), existingRoutingRulesConfig.getReceiverRuleConfigs());
        mergeInterfaceRules(currentRoutingRulesConfig.getInterfaceRuleConfigs(), existingRoutingRulesConfig.getInterfaceRuleConfigs());

        transportConfigurationData.setRoutingRulesConfig(currentRoutingRulesConfig);
    }

    /**
     * Reads the tracked object's payload for its organization and turns it into a new config, with
     * receiver rules first and interface rules second; batchMode is only passed on to the DAO
     * lookup.
     */
    public RoutingRulesConfig getRulesConfig(TrackedObject trackedObject, boolean batchMode) {
        BlobStoreEntry payload = blobStoreEntryDao.getByIdAndOrganizationId(
                trackedObject.getPayloadId(),
                trackedObject.getOrganizationId(),
                batchMode
        );
        CommonIntegratedConfiguration commonIntegratedConfiguration = IntegrationDirectoryUtils
                .deserializeIntegratedConfiguration(payload.getDecompressedPayload());
        List<ReceiverRuleConfig> receiverRuleConfigs = getReceiverRuleConfigs(commonIntegratedConfiguration);
        List<InterfaceRuleConfig> interfaceRuleConfigs = getInterfaceRuleConfigs(commonIntegratedConfiguration);
        return new RoutingRulesConfig(receiverRuleConfigs, interfaceRuleConfigs);
    }

    /**
     * Maps each receiver rule one to one, keeping source order, with its receivers reduced to
     * their string forms.
     */
    private List<ReceiverRuleConfig> getReceiverRuleConfigs(CommonIntegratedConfiguration commonIntegratedConfiguration) {
        List<ReceiverRuleConfig> receiverRuleConfigs = new ArrayList<>();
        List<CommonReceiverRule> commonReceiverRules = commonIntegratedConfiguration.getReceivers().getReceiverRules();
        for (CommonReceiverRule commonReceiverRule : commonReceiverRules) {
            ReceiverRuleConfig receiverRuleConfig = new ReceiverRuleConfig(
                    commonReceiverRule.getCondition(),
                    commonReceiverRule.getOperation(),
                    commonReceiverRule.getReceiversAsStrings()
            );
            receiverRuleConfigs.add(receiverRuleConfig);
        }
        return receiverRuleConfigs;
    }


    /**
     * Flattens the two-level structure so that every rule of every receiver interface becomes its
     * own entry, tagged with that receiver's string form to keep rules of different receivers
     * apart; two receivers with two and three rules give five entries.
     */
    private List<InterfaceRuleConfig> getInterfaceRuleConfigs(CommonIntegratedConfiguration commonIntegratedConfiguration) {
        List<InterfaceRuleConfig> interfaceRuleConfigs = new ArrayList<>();
        for (ReceiverInterfaces receiverInterface : commonIntegratedConfiguration.getReceiverInterfaces()) {
            List<IntegratedConfigurationReceiverInterfaceRule> receiverInterfaceRule =
                    receiverInterface.getReceiverInterfaceRule();
            for (IntegratedConfigurationReceiverInterfaceRule integratedConfigurationReceiverInterfaceRule : receiverInterfaceRule) {
                // Only names are kept for the mapping and for each interface, taken through
                // TrackedObject.extractName, not the full references.
                InterfaceRuleConfig interfaceRuleConfig = new InterfaceRuleConfig(
                        integratedConfigurationReceiverInterfaceRule.getCondition(),
                        receiverInterface.getReceiver().toString(),
                        integratedConfigurationReceiverInterfaceRule.getOperation(),
                        TrackedObject.extractName(integratedConfigurationReceiverInterfaceRule.getMapping()),
                        Utils.getValuesList(integratedConfigurationReceiverInterfaceRule.getInterface(), TrackedObject::extractName)
                );
                interfaceRuleConfigs.add(interfaceRuleConfig);
            }
        }
        return interfaceRuleConfigs;
    }

    /**
     * Indexes both sides by rule key once, then looks up the counterpart of each current rule; the
     * current-side index lets the lookup tell whether a key is unique on both sides.
     */
    private void mergeReceiverRules(
            List<ReceiverRuleConfig> currentReceiverRuleConfigs,
            List<ReceiverRuleConfig> existingReceiverRuleConfigs
    ) {
        Map<String, List<AbstractRoutingRule>> keyToExistingReceiverRuleConfigs =
                getKeyToRoutingRules(existingReceiverRuleConfigs);
        Map<String, List<AbstractRoutingRule>> keyToCurrentReceiverRuleConfigs =
                getKeyToRoutingRules(currentReceiverRuleConfigs);

        for (ReceiverRuleConfig currentReceiverRuleConfig : currentReceiverRuleConfigs) {
            mergeRoutingRule(currentReceiverRuleConfig, keyToExistingReceiverRuleConfigs, keyToCurrentReceiverRuleConfigs);
        }
    }

    /**
     * Applies the same key-then-condition pairing as for receiver rules, here to interface rules.
     */
    private void mergeInterfaceRules(
            List<InterfaceRuleConfig> currentInterfaceRuleConfigs,
            List<InterfaceRuleConfig> existingInterfaceRuleConfigs
    ) {
        Map<String, List<AbstractRoutingRule>> keyToExistingInterfaceRuleConfigs =
                getKeyToRoutingRules(existingInterfaceRuleConfigs);
        Map<String, List<AbstractRoutingRule>> keyToCurrentInterfaceRuleConfigs =
                getKeyToRoutingRules(currentInterfaceRuleConfigs);

        for (InterfaceRuleConfig currentInterfaceRuleConfig : currentInterfaceRuleConfigs) {
            mergeRoutingRule(currentInterfaceRuleConfig, keyToExistingInterfaceRuleConfigs, keyToCurrentInterfaceRuleConfigs);
        }
    }

    /**
     * A current rule without a counterpart is left as read; otherwise it pulls data from the
     * matched earlier rule, and two current rules that resolve to the same earlier rule both merge
     * from it.
     */
    private void mergeRoutingRule(
            AbstractRoutingRule currentRoutingRule,
            Map<String, List<AbstractRoutingRule>> keyToExistingRoutingRules,
            Map<String, List<AbstractRoutingRule>> keyToCurrentRoutingRules
    ) {
        AbstractRoutingRule existingRoutingRule =
                findAbstractRoutingRule(currentRoutingRule, keyToExistingRoutingRules, keyToCurrentRoutingRules);
        if (existingRoutingRule != null) {
            currentRoutingRule.merge(existingRoutingRule);
        }
    }

    /**
     * Groups rules by key, keeping list order within each key; Collectors.groupingBy throws on a
     * null key, so every rule must yield a key.
     */
    private Map<String, List<AbstractRoutingRule>> getKeyToRoutingRules(
            List<? extends AbstractRoutingRule> existingRoutingRules
    ) {
        return existingRoutingRules.stream()
                .collect(
                        Collectors.groupingBy(
                                AbstractRoutingRule::getKey,
                                Collectors.mapping(Function.identity(), Collectors.toList())
                        )
                );
    }

    /**
     * Delegates with the current rule's key and its current condition text.
     */
    private AbstractRoutingRule findAbstractRoutingRule(
            AbstractRoutingRule currentRoutingRule,
            Map<String, List<AbstractRoutingRule>> keyToExistingRoutingRules,
            Map<String, List<AbstractRoutingRule>> keyToCurrentRoutingRules
    ) {
        return findAbstractRoutingRule(
                currentRoutingRule.getKey(),
                currentRoutingRule.getConditionAsString(),
                keyToExistingRoutingRules,
                keyToCurrentRoutingRules
        );
    }

    /**
     * Returns null if the key has no earlier rules, and the single earlier rule if the key occurs
     * exactly once on each side, even when the condition text differs; otherwise it returns the
     * first earlier rule whose initial source condition equals the given condition.
     */
    private AbstractRoutingRule findAbstractRoutingRule(
            String key,
            String condition,
            Map<String, List<AbstractRoutingRule>> keyToExistingRoutingRules,
            Map<String, List<AbstractRoutingRule>> keyToCurrentRoutingRules
    ) {
        List<AbstractRoutingRule> existingRoutingRules = keyToExistingRoutingRules.get(key);
        if (CollectionUtils.isEmpty(existingRoutingRules)) {
            return null;
        }
        List<AbstractRoutingRule> currentRoutingRulesWithTheSameKey = keyToCurrentRoutingRules.get(key);
        // CollectionUtils.size counts null as 0. Example: earlier rules A (condition x) and B
        // (condition y) share key K with one current rule of condition y; the sizes are 2 and 1,
        // so the loop below returns B.
        if (CollectionUtils.size(existingRoutingRules) == 1 && CollectionUtils.size(currentRoutingRulesWithTheSameKey) == 1) {
            return existingRoutingRules.get(0);
        }
        // Compares the earlier rule's initial source condition, not its current condition, with
        // the current rule's condition; the first equal one wins.
        for (AbstractRoutingRule existingRoutingRule : existingRoutingRules) {
            if (Objects.equals(existingRoutingRule.getInitialSourceConditionAsString(), condition)) {
                return existingRoutingRule;
            }
        }
        // The key is shared and no condition matched, so the current rule stays unmerged.
        return null;
    }

}
