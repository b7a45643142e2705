package com.garravan.irt.service.supporttool;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.model.supporttool.Rule;
import com.garravan.irt.monitoring.alert.integration.export.AlertDto;
import com.garravan.irt.monitoring.alert.integration.export.CpiAlert;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Rule matching and message building on the export XML of an alert (H3), and the export and
 * import of alerts as XML and JSON (H5).
 */
class RuleEvaluatorTest {

    private static CpiAlert cpiAlert() {
        CpiAlert alert = new CpiAlert();
        alert.setAlertId("alert-1");
        alert.setAlertType(AlertDto.Type.CPI_MESSAGE_ALERT);
        alert.setPlatform(AlertDto.Platform.CPI);
        alert.setAgentSystemId("CPI_DEV");
        alert.setAlertTime(new Date(0));
        alert.setIntegrationFlowName("Orders");
        alert.setStatus("FAILED");
        alert.setSimplifiedErrorMessage("Connection refused\nat line 2");
        AlertDto.Attachment attachment = new AlertDto.Attachment();
        attachment.setName("err");
        attachment.setPayload(Base64.getEncoder().encodeToString("<error><code>42</code></error>".getBytes(StandardCharsets.UTF_8)));
        alert.getAttachments().add(attachment);
        return alert;
    }

    private static Rule rule(String id, String xpath) {
        Rule rule = new Rule();
        rule.setId(id);
        rule.setXpath(xpath);
        return rule;
    }

    @Test
    void firstMatchingRuleWinsIncludingXpathsIntoAttachments() throws Exception {
        String xml = cpiAlert().toXmlDoc(true);
        Rule other = rule("other", "/alert[integrationFlowName='Invoices']");
        Rule byAttachment = rule("attachment", "${attachments['err']}/error[code='42']");
        Rule byFlow = rule("flow", "/alert[integrationFlowName='Orders']");
        Rule catchAll = rule("default", "/");

        assertThat(RuleEvaluator.findMatchingRuleForSortedRules(List.of(other, byAttachment, byFlow, catchAll), xml)).isSameAs(byAttachment);
        assertThat(RuleEvaluator.findMatchingRuleForSortedRules(List.of(other, byFlow, catchAll), xml)).isSameAs(byFlow);
        assertThat(RuleEvaluator.findMatchingRuleForSortedRules(List.of(other), xml)).isNull();
        assertThat(RuleEvaluator.findMatchingRuleForSortedRules(List.of(), xml)).isNull();
        // without payloads the attachment can't be read, and a broken xpath is no match either
        assertThat(RuleEvaluator.checkIfRuleMatchesCriteria(byAttachment, cpiAlert().toXmlDoc(false))).isFalse();
        assertThat(RuleEvaluator.checkIfRuleMatchesCriteria(rule("broken", "/alert[("), xml)).isFalse();
    }

    @Test
    void subjectAndMessageGetValuesUrlsAndKeepUnresolvedPlaceholders() throws Exception {
        String xml = cpiAlert().toXmlDoc(true);
        Rule rule = rule("flow", "/alert[integrationFlowName='Orders']");
        rule.setSubject("${/alert/integrationFlowName} failed");
        rule.setMessage("Code ${${attachments['err']}/error/code}, retry ${retryUrl}, ${/alert/unknown}");

        RuleEvaluator.ConversionResult result = RuleEvaluator.buildSubjectAndMessage(rule, xml, "https://irt.example.com", "agent-1");

        assertThat(result.isConversionSuccessful()).isTrue();
        assertThat(result.getSubject()).isEqualTo("Orders failed");
        assertThat(result.getMessage()).isEqualTo("Code 42, retry https://irt.example.com/#/support-tool/agent-1/pi-message-resend/alert-1, ${/alert/unknown}");

        RuleEvaluator.ConversionResult noMatch = RuleEvaluator.buildSubjectAndMessage(rule("other", "/alert[integrationFlowName='Invoices']"), xml, null, null);
        assertThat(noMatch.isConversionSuccessful()).isFalse();
        assertThat(noMatch.getSubject()).isNull();
        assertThat(RuleEvaluator.suggestXPathExpression(xml)).isEqualTo("/alert/simplifiedErrorMessage[contains(.,\"Connection refused\")]");
    }

    @Test
    void alertsExportToXmlAndJsonAndImportBack() throws Exception {
        CpiAlert alert = cpiAlert();
        alert.setNotificationMessage("Mail text");

        String xml = alert.toXmlDoc(true);
        assertThat(xml).startsWith("<alert").contains("<attachments><attachment>").doesNotContain("Mail text");
        AlertDto imported = AlertDto.fromXmlDoc(xml);
        assertThat(imported).isInstanceOf(CpiAlert.class);
        assertThat(((CpiAlert) imported).getIntegrationFlowName()).isEqualTo("Orders");
        assertThat(imported.getAlertTime()).isEqualTo(new Date(0));
        assertThat(imported.getAttachments()).singleElement().satisfies(attachment -> assertThat(attachment.getPayload()).isEqualTo(alert.getAttachments().get(0).getPayload()));

        assertThat(alert.toXmlDoc(false)).contains("<name>err</name>").doesNotContain("<payload>");
        assertThat(alert.toJsonDoc(false, true)).contains("\"notificationMessage\":\"Mail text\"").doesNotContain("\"payload\"");
        assertThat(alert.toJsonDoc(true, false)).contains("\"payload\"").doesNotContain("Mail text");
        assertThatThrownBy(() -> AlertDto.fromXmlDoc("<alert><alertId>1</alertId></alert>")).isInstanceOf(IOException.class);
    }
}
