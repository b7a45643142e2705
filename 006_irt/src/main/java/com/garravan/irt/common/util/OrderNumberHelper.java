/*
 * Derives order numbers for messages received from Event Mesh by evaluating configured XPath or
 * JSON pointer expressions against the payload. calculateOrderNumberForEventMesh decides whether
 * to calculate at all. It hands the payload to evaluateExpressions, which uses splitExpressions to
 * cut the configured text into single expressions and joins the values found. Afterwards it may
 * strip the result to letters and digits. JSON is parsed with one shared mapper; XML gets a new
 * parser factory on every call.
 */
package com.garravan.irt.common.util;

import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.model.IntegrationObject.TestConfiguration;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

@Slf4j
public final class OrderNumberHelper {

    /**
     * Shared by all calls, which only read trees with it.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private OrderNumberHelper() {
    }

    /**
     * Order number of a message received from Event Mesh. With order expressions in the test
     * configuration (XPath for XML, JSON pointer for JSON, separated by ";" or new lines), the
     * values they select are joined with "_"; otherwise the received order number is kept. A group
     * with only one outbound message keeps the received number when the configuration says not to
     * calculate it for single entries. Alphanumeric mode keeps letters and digits only.
     */
    public static String calculateOrderNumberForEventMesh(TestConfiguration testConfiguration,
                                                          FileType messageType,
                                                          String receivedOrderNumber,
                                                          boolean forciblyUseOnlyAlphanumericOrderNumbers,
                                                          boolean groupHasOnlyOneOutboundMessage,
                                                          Supplier<byte[]> payloadSupplier) {
        String orderNumber = receivedOrderNumber;
        // Skipping needs both a single outbound message and the configuration flag. A null
        // configuration never skips, but it never calculates either.
        boolean skipCalculation = groupHasOnlyOneOutboundMessage
            && testConfiguration != null && testConfiguration.isDontCalculateOrderNumberForSingleEntry();
        // The payload supplier is called only when there are expressions to evaluate, so the
        // payload is never fetched otherwise.
        if (!skipCalculation && testConfiguration != null && StringUtils.isNotBlank(testConfiguration.getOrderExpressions())) {
            String calculated = evaluateExpressions(testConfiguration.getOrderExpressions(), messageType, payloadSupplier.get());
            // A blank or failed calculation keeps the received number instead of overwriting it
            // with null.
            if (StringUtils.isNotBlank(calculated)) {
                orderNumber = calculated;
            }
        }
        // && binds tighter than ||: the forced flag alone is enough, otherwise a present
        // configuration must have its own flag set.
        boolean alphanumeric = forciblyUseOnlyAlphanumericOrderNumbers
            || testConfiguration != null && testConfiguration.isUseAlphaNumericOrderNumber();
        if (alphanumeric && orderNumber != null) {
            // Applied after the calculation, so it covers both received and calculated numbers;
            // e.g. "PO-12/3 A" becomes "PO123A". A null number stays null.
            orderNumber = orderNumber.replaceAll("[^A-Za-z0-9]", "");
        }
        return orderNumber;
    }

    private static String evaluateExpressions(String orderExpressions, FileType messageType, byte[] payload) {
        // Absent, empty or TEXT payloads give null, so the received number is kept. Every type
        // other than XML and TEXT is parsed as JSON.
        if (payload == null || payload.length == 0 || messageType == null || messageType == FileType.TEXT) {
            return null;
        }
        List<String> values = new ArrayList<>();
        try {
            if (messageType == FileType.XML) {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // With DOCTYPE declarations disallowed, a payload containing one fails to parse;
                // the catch below turns that into null.
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Document document = documentBuilderFactory.newDocumentBuilder().parse(new ByteArrayInputStream(payload));
                for (String expression : splitExpressions(orderExpressions)) {
                    // Evaluated as a string; an XPath that selects nothing yields an empty string,
                    // which is skipped.
                    String value = XPathFactory.newInstance().newXPath().evaluate(expression, document);
                    if (StringUtils.isNotBlank(value)) {
                        values.add(value.trim());
                    }
                }
            } else {
                JsonNode root = OBJECT_MAPPER.readTree(payload);
                for (String expression : splitExpressions(orderExpressions)) {
                    // at takes a JSON pointer such as "/order/id"; a path that matches nothing
                    // returns a missing node rather than null.
                    JsonNode node = root.at(expression);
                    // Object and array nodes have an empty asText, so they are skipped along with
                    // null and blank values.
                    if (!node.isMissingNode() && !node.isNull() && StringUtils.isNotBlank(node.asText())) {
                        values.add(node.asText().trim());
                    }
                }
            }
        } catch (Exception ex) {
            // Any parse or evaluation error discards all values collected so far, so one bad
            // expression makes the whole result null rather than a partial join.
            log.warn("Couldn't calculate order number by expressions {}: {}", orderExpressions, ex.getMessage());
            return null;
        }
        // Example: expressions "/a;/b" that select "12" and "34" give "12_34"; if only "/b"
        // matches, the result is "34".
        return values.isEmpty() ? null : String.join("_", values);
    }

    private static List<String> splitExpressions(String orderExpressions) {
        List<String> expressions = new ArrayList<>();
        // Splits on any run of ';', CR or LF characters, so "/a;\n/b" gives "/a" and "/b". Blank
        // pieces, such as one before a leading separator, are dropped, and each piece is trimmed.
        for (String expression : orderExpressions.split("[;\\r\\n]+")) {
            if (StringUtils.isNotBlank(expression)) {
                expressions.add(expression.trim());
            }
        }
        return expressions;
    }
}
