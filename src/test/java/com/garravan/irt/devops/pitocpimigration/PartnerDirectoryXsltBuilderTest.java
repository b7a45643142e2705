/*
 * Exercises the static stylesheet builders directly, without Spring: it builds an integrated
 * configuration in memory, generates XSLT, and runs it with XsltUtils against sample order
 * payloads. The helpers assemble the directory objects: constant receiver extractors,
 * one-condition rules that compare an XPath against a constant, and receiver and interface
 * settings. The receiver settings map a directory receiver to a service name and list its
 * interfaces. The tests trace which receivers and interfaces come out for given rules, exclusions
 * and conditions, and check that repeated values, patterns and special characters in constants are
 * handled.
 */
package com.garravan.irt.devops.pitocpimigration;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.model.util.XsltUtils;
import com.garravan.integration.directory.dto.AtomicCondition;
import com.garravan.integration.directory.dto.AtomicConditionBlock;
import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.Condition;
import com.garravan.integration.directory.dto.Extractor;
import com.garravan.integration.directory.dto.ExtractorTypeCode;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.PrefixNamespaceMapping;
import com.garravan.integration.directory.dto.ReceiverDetermination;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.InterfaceSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PartnerDirectoryXsltBuilderTest {

    /**
     * Amount 500 and Country DE drive the expected results: 500 is greater than 90, and only the
     * DE and unconditioned interfaces match.
     */
    private static final String PAYLOAD = "<ns1:Order xmlns:ns1=\"urn:orders\"><Country>DE</Country><Amount>500</Amount></ns1:Order>";

    private static CommunicationPartnerExtractor receiver(String name) {
        CommunicationPartnerExtractor extractor = new CommunicationPartnerExtractor();
        Extractor component = new Extractor();
        component.setTypeID(ExtractorTypeCode.CONSTANT);
        component.setValue(name);
        extractor.setCommunicationComponentExtractor(component);
        return extractor;
    }

    private static InterfaceSettings interfaceSettings(String url, String condition, boolean excluded) {
        IFlowMigrationData iFlowMigrationData = new IFlowMigrationData();
        iFlowMigrationData.setUrl(url);
        InterfaceSettings interfaceSettings = new InterfaceSettings();
        interfaceSettings.setIflowMigrationData(iFlowMigrationData);
        interfaceSettings.setCondition(condition);
        interfaceSettings.setExcluded(excluded);
        return interfaceSettings;
    }

    private static ReceiverSettings receiverSettings(String name, String serviceName, boolean excluded, List<InterfaceSettings> interfaces) {
        ReceiverSettings receiverSettings = new ReceiverSettings();
        receiverSettings.setName(name);
        receiverSettings.setServiceName(serviceName);
        receiverSettings.setExcluded(excluded);
        receiverSettings.setInterfaceSettingsList(interfaces);
        return receiverSettings;
    }

    /**
     * Builds a rule with a single condition block holding one atomic condition, with the XPath
     * value on the left, the operator code in the middle and a constant on the right; the rule
     * routes to one constant receiver.
     */
    private static ReceiverDeterminationRule rule(String receiver, String xpath, String operator, String value) {
        Extractor left = new Extractor();
        left.setTypeID(ExtractorTypeCode.X_PATH);
        left.setValue(xpath);
        Extractor right = new Extractor();
        right.setTypeID(ExtractorTypeCode.CONSTANT);
        right.setValue(value);
        AtomicConditionBlock block = new AtomicConditionBlock();
        block.getAtomicCondition().add(new AtomicCondition(left, operator, right));
        ReceiverDeterminationRule rule = new ReceiverDeterminationRule();
        rule.getReceiver().add(receiver(receiver));
        rule.setCondition(new Condition());
        rule.getCondition().getAtomicConditionBlock().add(block);
        return rule;
    }

    /**
     * The receiver determination stylesheet for the given rules, with ns1 bound to urn:orders.
     */
    private static String receiverXslt(List<ReceiverDeterminationRule> rules, List<ReceiverSettings> settings) {
        IntegratedConfiguration750 configuration = new IntegratedConfiguration750();
        configuration.getPrefixNamespaceMapping().add(new PrefixNamespaceMapping("ns1", "urn:orders"));
        ReceiverDetermination receivers = new ReceiverDetermination();
        receivers.getReceiverRule().addAll(rules);
        configuration.setReceivers(receivers);
        // The final false asks for the receiver stylesheet alone, without interfaces nested inside
        // each receiver.
        return PartnerDirectoryXsltBuilder.buildReceiverDeterminationXslt(settings, configuration, false);
    }

    private static String run(String xslt) throws Exception {
        return run(xslt, PAYLOAD);
    }

    private static String run(String xslt, String payload) throws Exception {
        byte[] result = XsltUtils.applyXsltToXml(new ByteArrayInputStream(xslt.getBytes(StandardCharsets.UTF_8)),
            new ByteArrayInputStream(payload.getBytes(StandardCharsets.UTF_8)), Map.of());
        // Whitespace between tags is removed so the assertions can compare the output as one
        // compact string regardless of indentation.
        return new String(result, StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
    }

    @Test
    void receiverAndInterfaceDeterminationXsltsRouteThePayload() throws Exception {
        IntegratedConfiguration750 configuration = new IntegratedConfiguration750();
        configuration.getPrefixNamespaceMapping().add(new PrefixNamespaceMapping("ns1", "urn:orders"));
        ReceiverDetermination receivers = new ReceiverDetermination();
        // The default receiver is named with a leading vertical bar, yet the expected output shows
        // only BS_Default as its service.
        receivers.setNoReceiverReceiver(receiver("|BS_Default"));
        ReceiverDeterminationRule rule = rule("BS_CRM", "/ns1:Order/Amount", "GT", "90");
        // BS_Old is excluded in the settings and BS_Unknown has no settings at all, so the
        // expected output lists neither of them, only CRM.
        rule.getReceiver().addAll(List.of(receiver("BS_Old"), receiver("BS_Unknown")));
        receivers.getReceiverRule().add(rule);
        configuration.setReceivers(receivers);
        // Excluded interfaces are dropped before numbering: de is 1, fr is 2 and all is 3, so the
        // matches are reported as indices 1 and 3 while fr fails its condition.
        List<InterfaceSettings> crmInterfaces = List.of(
            interfaceSettings("/orders/de", "/ns1:Order/Country = 'DE'", false),
            interfaceSettings("/orders/old", null, true),
            interfaceSettings("/orders/fr", "/ns1:Order/Country = 'FR'", false),
            interfaceSettings("/orders/all", null, false));
        List<ReceiverSettings> settings = List.of(
            receiverSettings("BS_CRM", "CRM", false, crmInterfaces),
            receiverSettings("BS_Old", "OLD", true, List.of()));

        String receiverXslt = PartnerDirectoryXsltBuilder.buildReceiverDeterminationXslt(settings, configuration, false);
        // True merges interface determination into the receiver stylesheet, nesting the receiver's
        // matching interfaces inside its Receiver element.
        String mergedXslt = PartnerDirectoryXsltBuilder.buildReceiverDeterminationXslt(settings, configuration, true);
        // as numbers, also for an XSLT 3.0 processor, which would compare '500' and '90' as text
        assertThat(receiverXslt).contains("<xsl:if test=\"boolean((/ns1:Order/Amount)[number(.) &gt; number('90')])\">");
        String interfaceXslt = PartnerDirectoryXsltBuilder.buildInterfaceDeterminationXslt(crmInterfaces, configuration);

        // The default receiver is still emitted in ReceiverNotDetermined even though the rule
        // matched.
        assertThat(run(receiverXslt)).contains("<ReceiverNotDetermined><Type>Default</Type><DefaultReceiver><Service>BS_Default</Service></DefaultReceiver></ReceiverNotDetermined>"
            + "<Receiver><Service>CRM</Service></Receiver></ns0:Receivers>");
        assertThat(run(interfaceXslt)).contains("<Interface><Index>1</Index><Service>/orders/de</Service></Interface>"
            + "<Interface><Index>3</Index><Service>/orders/all</Service></Interface></ns0:Interfaces>");
        assertThat(run(mergedXslt)).contains("<Receiver><Service>CRM</Service><Interfaces>"
            + "<Interface><Index>1</Index><Service>/orders/de</Service></Interface>"
            + "<Interface><Index>3</Index><Service>/orders/all</Service></Interface></Interfaces></Receiver>");
    }

    @Test
    void orderingAndPatternConditionsHoldWhenAnyRepeatedValueMatches() throws Exception {
        // Each condition holds when any of the repeated elements satisfies it: 1500 exceeds 1000
        // though 500 does not, and VIP-8 matches the VIP* pattern though C13 does not.
        String receiverXslt = receiverXslt(
            List.of(rule("BS_Large", "/ns1:Order/Amount", "GT", "1000"), rule("BS_Vip", "/ns1:Order/Customer", "CP", "VIP*")),
            List.of(receiverSettings("BS_Large", "LARGE", false, List.of()), receiverSettings("BS_Vip", "VIP", false, List.of())));

        assertThat(run(receiverXslt, "<ns1:Order xmlns:ns1=\"urn:orders\"><Amount>500</Amount><Amount>1500</Amount>"
            + "<Customer>C13</Customer><Customer>VIP-8</Customer></ns1:Order>"))
            .contains("<Receiver><Service>LARGE</Service></Receiver><Receiver><Service>VIP</Service></Receiver></ns0:Receivers>");
    }

    @Test
    void valueWithMarkupCharactersAndBothQuotesRoutes() throws Exception {
        // The constant contains both quote kinds, an ampersand and angle brackets, so it cannot be
        // written as a plain XPath string literal or as raw attribute text. The payload escapes
        // these characters as entities, so its text value equals the constant exactly.
        String receiverXslt = receiverXslt(List.of(rule("BS_Partner", "/ns1:Order/Partner", "EQ", "O'Neil & \"Sons\" <EU>")),
            List.of(receiverSettings("BS_Partner", "PARTNER", false, List.of())));

        assertThat(run(receiverXslt, "<ns1:Order xmlns:ns1=\"urn:orders\"><Partner>O'Neil &amp; \"Sons\" &lt;EU&gt;</Partner></ns1:Order>"))
            .contains("<Receiver><Service>PARTNER</Service></Receiver></ns0:Receivers>");
    }
}
