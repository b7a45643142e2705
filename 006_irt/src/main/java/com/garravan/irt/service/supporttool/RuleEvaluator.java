/*
 * Static helpers that pick the rule matching an alert's metadata XML and render that rule's
 * subject and message. A rule's XPath runs against the metadata XML itself. When the XPath
 * contains an ${attachments['name']} prefix, it runs instead against the Base64-decoded payload of
 * the attachment element with that name. findMatchingRuleForSortedRules returns the first rule, in
 * list order, whose check passes. buildSubjectAndMessage checks the rule again, reads
 * /alert/alertId, and fills the URL and XPath placeholders in the subject and message.
 * suggestXPathExpression derives a contains() XPath from the alert's simplified error message.
 */
package com.garravan.irt.service.supporttool;

import com.garravan.commons.fileevaluator.XpathEvaluator;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.supporttool.Rule;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

@Slf4j
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class RuleEvaluator {

    /**
     * Group 1 is the text between the quotes. For example, "${attachments['log.xml']}/a/b" yields
     * "log.xml".
     */
    private static final Pattern ATTACHMENTS_EXPRESSION_IDENTIFIER_PATTERN = Pattern.compile("\\$\\{attachments\\['([^']+)']}");
    /**
     * Group 1 is the text inside ${...}, and it may contain ${...} parts nested one level. For
     * example, "${${attachments['x']}/a}" yields "${attachments['x']}/a", while "Id:
     * ${/alert/alertId}" yields "/alert/alertId".
     */
    private static final Pattern XPATH_PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{((?:[^\\{\\}]+|\\$\\{[^\\}]*\\})*)\\}");

    /**
     * The list must already be sorted by step number, because the first matching rule wins. A null
     * or empty list gives null, as does a list where no rule matches. Exceptions are rethrown as
     * ApplicationException, carrying only the original message.
     */
    public static Rule findMatchingRuleForSortedRules(List<Rule> rules, String alertMetadataXml) {
        try {
            if (CollectionUtils.isEmpty(rules)) {
                return null;
            }
            for (Rule rule : rules) {
                if (checkIfRuleMatchesCriteria(rule, alertMetadataXml)) {
                    log.trace(
                            "Rule with id {} (step number {}) was chosen as it first that matches provided alert metadata "
                                    + "xml from the provided list of {} rules sorted by step number", rule.getId(), rule.getStepNum(), rules.size()
                    );
                    return rule;
                }
            }
            log.debug("Couldn't find rule matching provided alert metadata");
            return null;
        } catch (Exception ex) {
            throw new ApplicationException("Couldn't determine rules for provided alert metadata: " + ex.getMessage());
        }
    }

    /**
     * A missing attachment, a null XML or any evaluation error gives false, logged but never
     * thrown. This lets one broken rule be skipped while the next rule in the list is still tried.
     */
    public static boolean checkIfRuleMatchesCriteria(Rule rule, String alertMetadataXml) {
        try {
            String xpath = rule.getXpath();
            byte[] payloadToCheck = alertMetadataXml.getBytes(StandardCharsets.UTF_8);
            String attachmentName = fetchAttachmentNameFromXPathIfExists(xpath);
            if (attachmentName != null) {
                // Strips the prefix, so "${attachments['a.xml']}/root/x" becomes "/root/x", which
                // is then evaluated against the attachment.
                xpath = fetchRealXPathExpressionIfAttachmentNameWasUsed(xpath, attachmentName);
                byte[] attachmentDoc = fetchAttachmentFromAlertMetadataXmlByName(attachmentName, payloadToCheck);
                if (attachmentDoc == null) {
                    log.debug(
                            "Expression {} for rule {} (step number: {}) has a Lookup of attachment {}, but attachment with such name "
                                    + "wasn't found or error occurred during its lookup",
                            xpath, rule.getId(), rule.getStepNum(), attachmentName
                    );
                    return false;
                }
                payloadToCheck = attachmentDoc;
                log.trace(
                        "Attachment {} was found for rule {} and will be used for rule evaluation instead of alert metadata xml",
                        attachmentName, rule.getId()
                );
            }
            return new XpathEvaluator().eval(xpath, payloadToCheck);
        } catch (Exception ex) {
            log.warn(
                    String.format(
                            "Couldn't check if rule with id %s and expression %s matches provided alert metadata XML: %s",
                            rule.getId(),
                            rule.getXpath(),
                            ExceptionUtils.getMessage(ex)
                    ),
                    ex.getMessage()
            );
            return false;
        }
    }

    /**
     * Uses the first /alert/simplifiedErrorMessage value, cut at its first line break and capped
     * at 1000 characters. For example, "Timeout\nat step 3" gives
     * /alert/simplifiedErrorMessage[contains(.,"Timeout")]. A missing or blank message gives null,
     * as does any error.
     */
    public static String suggestXPathExpression(String testAlertMetadataXml) {
        try {
            List<String> foundResults = new XpathEvaluator().getValuesUsingExpressionFromPayload(
                    "/alert/simplifiedErrorMessage", testAlertMetadataXml.getBytes(StandardCharsets.UTF_8)
            );
            if (foundResults.isEmpty()) {
                return null;
            }
            String simplifiedErrorMessageCriteriaForXpath = foundResults.get(0);
            if (StringUtils.isBlank(simplifiedErrorMessageCriteriaForXpath)) {
                return null;
            }
            int indexOfLineBreak = simplifiedErrorMessageCriteriaForXpath.indexOf("\n");
            // The cut happens only when the break is at index 2 or later. A break at index 0 or 1
            // leaves the whole text, so the result is never empty or a single character.
            if (indexOfLineBreak > 1) {
                simplifiedErrorMessageCriteriaForXpath = simplifiedErrorMessageCriteriaForXpath.substring(0, indexOfLineBreak);
            }
            if (simplifiedErrorMessageCriteriaForXpath.length() > 1000) {
                simplifiedErrorMessageCriteriaForXpath = simplifiedErrorMessageCriteriaForXpath.substring(0, 1000);
            }
            String suggestedXPath = String.format(
                    "/alert/simplifiedErrorMessage[contains(.,\"%s\")]", simplifiedErrorMessageCriteriaForXpath
            );
            log.debug("suggestedXPath = {}", suggestedXPath);
            return suggestedXPath;
        } catch (Exception ex) {
            log.warn(
                    "Couldn't suggest XPath expression based on provided alert metadata xml: " + ExceptionUtils.getMessage(ex),
                    ex
            );
            return null;
        }
    }

    /**
     * A rule that does not match, or metadata without /alert/alertId, gives an unsuccessful result
     * with a null subject and message. The alertId is needed to build the retry and cancel URLs.
     * Errors while rendering are wrapped, keeping the cause.
     */
    public static ConversionResult buildSubjectAndMessage(Rule rule, String alertMetadataXml, String serverUrl, String agentId) {
        log.debug("#buildSubjectAndMessage: rule={}, serverUrl={}, agentId={}", rule, serverUrl, agentId);
        try {
            byte[] alertMetadataXmlBytes = alertMetadataXml.getBytes(StandardCharsets.UTF_8);
            if (checkIfRuleMatchesCriteria(rule, alertMetadataXml)) {
                List<String> foundResults = new XpathEvaluator().getValuesUsingExpressionFromPayload(
                        "/alert/alertId", alertMetadataXmlBytes
                );
                if (foundResults.isEmpty()) {
                    return new ConversionResult(false, null, null);
                }
                String alertId = foundResults.get(0);
                return new ConversionResult(
                        true,
                        replacePlaceholdersByValues(rule.getSubject(), alertMetadataXmlBytes, serverUrl, agentId, alertId),
                        replacePlaceholdersByValues(rule.getMessage(), alertMetadataXmlBytes, serverUrl, agentId, alertId)
                );
            } else {
                return new ConversionResult(false, null, null);
            }
        } catch (Exception ex) {
            throw new ApplicationException(
                    String.format(
                            "Couldn't resolve parameters in subject and message for rule with id %s (step number %d): %s",
                            rule.getId(),
                            rule.getStepNum(),
                            ExceptionUtils.getMessage(ex)
                    ),
                    ex
            );
        }
    }

    /**
     * URL placeholders are replaced first, and only when serverUrl is not blank; otherwise
     * ${retryUrl} and ${cancelUrl} are left for the XPath pass. Each remaining ${...} is evaluated
     * against the attachment named in it, or else against the metadata XML. The first result,
     * trimmed, replaces every occurrence of that exact placeholder.
     */
    private static String replacePlaceholdersByValues(String message, byte[] alertMetadataXml, String serverUrl, String agentId, String alertId) {
        if (StringUtils.isNotBlank(serverUrl)) {
            message = replaceUrls(message, serverUrl, agentId, alertId);
        }
        // The matcher scans the text as it was before any replacement, while replace() works on
        // the updated copy. So a placeholder is resolved on its first find, and later finds of the
        // same text change nothing.
        Matcher xpathPlaceholderMatcher = XPATH_PLACEHOLDER_PATTERN.matcher(message);

        while (xpathPlaceholderMatcher.find()) {
            String xpathPlaceholder = xpathPlaceholderMatcher.group(1);
            try {
                List<String> foundResults = null;
                String attachmentName = fetchAttachmentNameFromXPathIfExists(xpathPlaceholder);
                if (attachmentName != null) {
                    String xpathRelatedToAttachment = fetchRealXPathExpressionIfAttachmentNameWasUsed(xpathPlaceholder, attachmentName);
                    byte[] attachmentDoc = fetchAttachmentFromAlertMetadataXmlByName(attachmentName, alertMetadataXml);
                    if (attachmentDoc != null) {
                        foundResults = new XpathEvaluator().getValuesUsingExpressionFromPayload(xpathRelatedToAttachment, attachmentDoc);
                    }
                } else {
                    foundResults = new XpathEvaluator().getValuesUsingExpressionFromPayload(xpathPlaceholder, alertMetadataXml);
                }

                // An empty or null first result leaves the placeholder text in the output as
                // written.
                if (CollectionUtils.isNotEmpty(foundResults) && foundResults.get(0) != null) {
                    message = message.replace(String.format("${%s}", xpathPlaceholder), foundResults.get(0).trim());
                }
            } catch (Exception ex) {
                throw new ApplicationException(
                        String.format(
                                "Cannot replace xpath placeholder with expression %s by value from alert metadata XML: %s",
                                xpathPlaceholder,
                                ExceptionUtils.getMessage(ex)
                        ),
                        ex
                );
            }
        }
        return message;
    }

    /**
     * Only the first attachment reference in the expression is recognized.
     */
    private static String fetchAttachmentNameFromXPathIfExists(String xpath) {
        Matcher matcher = ATTACHMENTS_EXPRESSION_IDENTIFIER_PATTERN.matcher(xpath);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

    private static String fetchRealXPathExpressionIfAttachmentNameWasUsed(String xpath, String attachmentName) {
        return xpath.replace(String.format("${attachments['%s']}", attachmentName), "");
    }

    /**
     * The payload of the first //attachment element with the given name is decoded with the basic
     * Base64 decoder, which rejects characters outside the alphabet, line breaks included. A
     * missing attachment, an empty decoded payload or a decoding error each gives null, with a
     * warning.
     */
    private static byte[] fetchAttachmentFromAlertMetadataXmlByName(String attachmentName, byte[] alertMetadataXml) {
        try {
            List<String> attachmentLookupResult = new XpathEvaluator().getValuesUsingExpressionFromPayload(
                    String.format("//attachment[name='%s']/payload", attachmentName), alertMetadataXml
            );

            byte[] decodedPayload = null;
            if (!attachmentLookupResult.isEmpty()) {
                decodedPayload = Base64.getDecoder().decode(attachmentLookupResult.get(0).getBytes(StandardCharsets.UTF_8));
            }
            if (!ObjectUtils.isEmpty(decodedPayload)) {
                return decodedPayload;
            } else {
                log.warn("Attachment with name {} is not found in provided alert metadata XML", attachmentName);
                return null;
            }
        } catch (Exception ex) {
            log.warn(String.format("Can't parse attachment '%s': %s", attachmentName, ExceptionUtils.getMessage(ex)), ex);
            return null;
        }
    }

    /**
     * For example, server URL S, agent a1 and alert 42 give
     * S/#/support-tool/a1/pi-message-resend/42 for ${retryUrl}, and the same path with
     * pi-message-cancel for ${cancelUrl}.
     */
    private static String replaceUrls(String message, String serverUrl, String agentId, String alertId) {
        String retryUrl = String.format(
                "%s/#/support-tool/%s/pi-message-resend/%s",
                serverUrl, agentId, alertId
        );
        message = message.replaceAll("\\$\\{retryUrl}", retryUrl);

        String cancelUrl = String.format(
                "%s/#/support-tool/%s/pi-message-cancel/%s",
                serverUrl, agentId, alertId
        );
        message = message.replaceAll("\\$\\{cancelUrl}", cancelUrl);

        log.trace("#replaceUrls(...): retryUrl = {}, cancelUrl = {}", retryUrl, cancelUrl);

        return message;
    }

    /**
     * When conversionSuccessful is false, the subject and message are null.
     */
    @Getter
    @Setter
    @AllArgsConstructor
    public static class ConversionResult {

        private boolean conversionSuccessful;
        private String subject;
        private String message;
    }
}
