/*
 * Builds XSLT 3.0 stylesheet text that, when run, emits a receiver list or an interface list in
 * the ns0 namespace, using migrated receiver and interface settings plus a parsed integrated
 * configuration. Both public methods write the same kind of header, copying every prefix mapping
 * from the configuration onto the root result element, then a body, then the closing tags.
 * Receiver determination can nest interface blocks, and both paths share appendInterfaces for that
 * markup. The only shared state is a static condition extractor, so the methods can be called in
 * any order.
 */
package com.garravan.irt.devops.pitocpimigration;

import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.PrefixNamespaceMapping;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;
import com.garravan.irt.common.model.util.ProIcoParser;
import com.garravan.irt.devops.pitocpimigration.conditionextractor.ConditionExtractor;
import com.garravan.irt.devops.pitocpimigration.conditionextractor.RoutingRuleToStringConverter;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.InterfaceSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

class PartnerDirectoryXsltBuilder {

    /**
     * Turns a rule's condition into an XPath test string, or an empty string when there is none,
     * which callers treat as "no condition".
     */
    private final static ConditionExtractor conditionExtractor = new ConditionExtractor(new RoutingRuleToStringConverter());

    /**
     * Resolves each rule's receivers against the given settings by component name and writes one
     * Receiver element per usable receiver. When mergeWithInterfaceDeterminations is true, each
     * Receiver also gets that receiver's interface list inline.
     */
    public static String buildReceiverDeterminationXslt(List<ReceiverSettings> receiverSettingsList,
                                                        IntegratedConfiguration750 integratedConfiguration,
                                                        boolean mergeWithInterfaceDeterminations) {
        // Keyed by receiver name; if two settings share a name, the later one in the list wins.
        Map<String, ReceiverSettings> receiverNameToReceiverSettings = new HashMap<>();
        for (ReceiverSettings receiverSettings : receiverSettingsList) {
            receiverNameToReceiverSettings.put(receiverSettings.getName(), receiverSettings);
        }
        StringBuilder receiverDeterminationXsltBuilder = new StringBuilder(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                        "<xsl:stylesheet version=\"3.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n" +
                        "  <xsl:template match=\"/\">\n" +
                        "    <ns0:Receivers xmlns:ns0=\"http://sap.com/xi/XI/System\""
        );
        // The prefixes are declared on the literal result element so that condition expressions
        // inside the nested xsl:if tests can use them.
        for (PrefixNamespaceMapping prefixNamespaceMapping : integratedConfiguration.getPrefixNamespaceMapping()) {
            receiverDeterminationXsltBuilder.append(
                    String.format(" xmlns:%s=\"%s\"", prefixNamespaceMapping.getPrefix(), prefixNamespaceMapping.getURI())
            );
        }
        receiverDeterminationXsltBuilder.append(">\n");

        // When a default receiver is configured, a ReceiverNotDetermined block names it. Its
        // excluded flag is not checked here.
        CommunicationPartnerExtractor noReceiverReceiver = integratedConfiguration.getReceivers().getNoReceiverReceiver();

        if (noReceiverReceiver != null) {
            String noReceiverName = ProIcoParser.getComponentName(noReceiverReceiver);
            ReceiverSettings receiverSettings = receiverNameToReceiverSettings.get(noReceiverName);
            String serviceName;
            // Falls back to the normalized component name when the migration has no settings for
            // this receiver.
            if (receiverSettings != null) {
                serviceName = receiverSettings.getServiceName();
            } else {
                serviceName = MigrationUtils.normalizeName(noReceiverName);
            }

            receiverDeterminationXsltBuilder.append(
                    String.format(
                            "      <ReceiverNotDetermined>\n" +
                                    "        <Type>Default</Type>\n" +
                                    "        <DefaultReceiver>\n" +
                                    "          <Service>%s</Service>\n" +
                                    "        </DefaultReceiver>\n" +
                                    "      </ReceiverNotDetermined>\n",
                            serviceName
                    )
            );
        }

        // Each rule becomes a group of Receiver elements, guarded by one xsl:if when the rule has
        // a condition.
        for (ReceiverDeterminationRule receiverDeterminationRule : integratedConfiguration.getReceivers().getReceiverRule()) {
            List<String> receiverServiceNames = new ArrayList<>();
            Map<String, List<InterfaceSettings>> receiverServiceNameToInterfaceSettings = new HashMap<>();

            for (CommunicationPartnerExtractor receiver : receiverDeterminationRule.getReceiver()) {
                String receiverName = ProIcoParser.getComponentName(receiver);
                ReceiverSettings receiverSettings = receiverNameToReceiverSettings.get(receiverName);
                // Receivers with no settings, or marked excluded, are dropped from this rule only.
                if (receiverSettings == null || receiverSettings.isExcluded()) {
                    continue;
                }
                receiverServiceNames.add(receiverSettings.getServiceName());
                // Keyed by service name, so two receivers sharing a service name keep the later
                // interface list but still produce two Receiver entries.
                receiverServiceNameToInterfaceSettings.put(receiverSettings.getServiceName(), receiverSettings.getInterfaceSettingsList());
            }

            // A rule left with no receivers writes nothing, not even an empty xsl:if.
            if (CollectionUtils.isEmpty(receiverServiceNames)) {
                continue;
            }

            String condition = conditionExtractor.extractConditionOrGetEmptyString(receiverDeterminationRule.getCondition());
            String additionalIdent = "";
            if (StringUtils.isNotEmpty(condition)) {
                receiverDeterminationXsltBuilder.append(
                        String.format("      <xsl:if test=\"%s\">\n", condition)
                );
                // Two extra spaces indent everything nested inside the xsl:if.
                additionalIdent = "  ";
            }

            for (String receiverServiceName : receiverServiceNames) {
                receiverDeterminationXsltBuilder.append(
                        String.format("      %s<Receiver>\n", additionalIdent)
                );
                receiverDeterminationXsltBuilder.append(
                        String.format("        %s<Service>%s</Service>\n", additionalIdent, receiverServiceName)
                );
                if (mergeWithInterfaceDeterminations) {
                    List<InterfaceSettings> interfaceSettingsList = receiverServiceNameToInterfaceSettings.get(receiverServiceName);
                    if (CollectionUtils.isNotEmpty(interfaceSettingsList)) {
                        receiverDeterminationXsltBuilder.append(
                                String.format("        %s<Interfaces>\n", additionalIdent)
                        );
                        // appendInterfaces prefixes its own six spaces. For example, with no
                        // condition the base indent becomes four spaces, so each Interface sits at
                        // ten spaces, under Interfaces at eight.
                        appendInterfaces(receiverDeterminationXsltBuilder, interfaceSettingsList, additionalIdent + "    ");
                        receiverDeterminationXsltBuilder.append(
                                String.format("        %s</Interfaces>\n", additionalIdent)
                        );
                    }
                }
                receiverDeterminationXsltBuilder.append(
                        String.format("      %s</Receiver>\n", additionalIdent)
                );
            }

            // Same test as the opening branch, so every xsl:if written for this rule is closed
            // here.
            if (StringUtils.isNotEmpty(condition)) {
                receiverDeterminationXsltBuilder.append("      </xsl:if>\n");
            }
        }

        receiverDeterminationXsltBuilder.append(
                "    </ns0:Receivers>\n" +
                        "  </xsl:template>\n" +
                        "</xsl:stylesheet>"
        );
        return receiverDeterminationXsltBuilder.toString();
    }

    /**
     * Writes the interface list as a stand-alone stylesheet with an ns0:Interfaces root, using the
     * same namespace header as the receiver variant.
     */
    public static String buildInterfaceDeterminationXslt(
            List<InterfaceSettings> interfaceSettingsList,
            IntegratedConfiguration750 integratedConfiguration
    ) {
        StringBuilder interfaceDeterminationXsltBuilder = new StringBuilder(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                        "<xsl:stylesheet version=\"3.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n" +
                        "  <xsl:template match=\"/\">\n" +
                        "    <ns0:Interfaces xmlns:ns0=\"http://sap.com/xi/XI/System\""
        );
        for (PrefixNamespaceMapping prefixNamespaceMapping : integratedConfiguration.getPrefixNamespaceMapping()) {
            interfaceDeterminationXsltBuilder.append(
                    String.format(" xmlns:%s=\"%s\"", prefixNamespaceMapping.getPrefix(), prefixNamespaceMapping.getURI())
            );
        }
        interfaceDeterminationXsltBuilder.append(">\n");
        // An empty base indent puts each Interface at six spaces, directly under the root element
        // at four.
        appendInterfaces(interfaceDeterminationXsltBuilder, interfaceSettingsList, "");
        interfaceDeterminationXsltBuilder.append(
                "    </ns0:Interfaces>\n" +
                        "  </xsl:template>\n" +
                        "</xsl:stylesheet>"
        );
        return interfaceDeterminationXsltBuilder.toString();
    }

    /**
     * Index counts only interfaces that are not excluded and starts at 1. For example, for [A,
     * excluded B, C], A gets 1 and C gets 2, so the numbering has no gaps.
     */
    private static void appendInterfaces(StringBuilder xsltBuilder, List<InterfaceSettings> interfaceSettingsList, String defaultAdditionalIdent) {
        int index = 0;
        for (InterfaceSettings interfaceSettings : interfaceSettingsList) {
            if (interfaceSettings.isExcluded()) {
                continue;
            }
            index++;
            String additionalIdent = defaultAdditionalIdent;
            // A non-empty condition string is used directly as the test expression; unlike
            // receiver rules, it does not pass through the condition extractor.
            if (StringUtils.isNotEmpty(interfaceSettings.getCondition())) {
                xsltBuilder.append(
                        String.format("      %s<xsl:if test=\"%s\">\n", defaultAdditionalIdent, interfaceSettings.getCondition())
                );
                // Nested content is indented two spaces past the xsl:if line, which itself stays
                // at the base indent.
                additionalIdent = additionalIdent + "  ";
            }

            // Positional arguments reuse the indent on all four lines. The Service element carries
            // the iflow URL from the migration data rather than a service name.
            xsltBuilder.append(
                    String.format("      %1$s<Interface>\n" +
                                    "        %1$s<Index>%2$d</Index>\n" +
                                    "        %1$s<Service>%3$s</Service>\n" +
                                    "      %1$s</Interface>\n",
                            additionalIdent, index, interfaceSettings.getIflowMigrationData().getUrl()
                    )
            );
            // Closes the xsl:if at the same base indent it was opened with.
            if (StringUtils.isNotEmpty(interfaceSettings.getCondition())) {
                xsltBuilder.append(
                        String.format("      %s</xsl:if>\n", defaultAdditionalIdent)
                );
            }
        }
    }
}
