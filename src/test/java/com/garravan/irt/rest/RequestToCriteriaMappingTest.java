/*
 * The parameterized test takes each request class with a rename map, writes a JSON body from its
 * declared fields using typed sample values, and binds it with Jackson. It calls the one-String
 * "to..." conversion with an organization id and reads the result's properties through a
 * BeanWrapper. Each field is compared with the property of the same name, or the renamed one,
 * after turning both sides into JSON trees. A separate test checks that an unset expected message
 * id gives no filter.
 */
package com.garravan.irt.rest;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garravan.irt.rest.publicapi.v1.dto.agent.AgentsSearchRequestV1;
import com.garravan.irt.rest.publicapi.v1.dto.testingtemplate.TestingTemplatesSearchRequestV1;
import com.garravan.irt.rest.publicapi.v1.dto.testingtemplaterun.TestingTemplateRunsSearchRequestV1;
import com.garravan.irt.rest.publicapi.v1.dto.testrun.TestRunsSearchRequestV1;
import com.garravan.irt.rest.publicapi.v1.dto.testrunresult.TestRunResultsSearchRequestV1;
import com.garravan.irt.rest.request.AlertFilterRequest;
import com.garravan.irt.rest.request.AuditEntriesRequest;
import com.garravan.irt.rest.request.IntegrationObjectFilterRequest;
import com.garravan.irt.rest.request.MessageFilterRequest;
import com.garravan.irt.rest.request.MessageRunFilterRequest;
import com.garravan.irt.rest.request.MessageRunWithTestRunResultsFilterRequest;
import com.garravan.irt.rest.request.TestCaseFilterRequest;
import com.garravan.irt.rest.request.TestRunFilterRequest;
import com.garravan.irt.rest.request.TestRunResultFilterRequest;
import com.garravan.irt.rest.request.TestSuiteFilterRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Every field of a request body (public API search requests and the rest/request filter requests)
 * reaches the criteria or filter it is converted to, under the JSON names the requests declare.
 * Each request is filled twice with different values so that two swapped arguments of the same
 * type are caught.
 */
class RequestToCriteriaMappingTest {

    /**
     * Registers the Jackson modules found on the classpath; the same mapper builds bodies, binds
     * requests and serializes both sides of each comparison.
     */
    private static final ObjectMapper JSON = new ObjectMapper().findAndRegisterModules();

    /**
     * The map pairs a request field with a differently named criteria property, for example
     * expectedMessageId with expectedMessageIds.
     */
    static Stream<Arguments> requests() {
        return Stream.of(
            Arguments.of(AgentsSearchRequestV1.class, Map.of()),
            Arguments.of(TestingTemplatesSearchRequestV1.class, Map.of()),
            Arguments.of(TestingTemplateRunsSearchRequestV1.class, Map.of()),
            Arguments.of(TestRunsSearchRequestV1.class, Map.of()),
            Arguments.of(TestRunResultsSearchRequestV1.class, Map.of("expectedMessageId", "expectedMessageIds")),
            Arguments.of(AlertFilterRequest.class, Map.of()),
            Arguments.of(AuditEntriesRequest.class, Map.of()),
            Arguments.of(IntegrationObjectFilterRequest.class, Map.of()),
            Arguments.of(MessageFilterRequest.class, Map.of()),
            Arguments.of(MessageRunFilterRequest.class, Map.of()),
            Arguments.of(MessageRunWithTestRunResultsFilterRequest.class, Map.of()),
            Arguments.of(TestCaseFilterRequest.class, Map.of()),
            Arguments.of(TestRunFilterRequest.class, Map.of()),
            Arguments.of(TestRunResultFilterRequest.class, Map.of()),
            Arguments.of(TestSuiteFilterRequest.class, Map.of())
        );
    }

    /**
     * Values depend on field position and round, so two fields of one type differ and the rounds
     * differ, e.g. int at index 2, round 1 gives 2*10+1+1 = 22.
     */
    private static JsonNode sample(Field field, int index, int round) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return JSON.valueToTree(field.getName() + "-" + round);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Index 3 gives false in round 0 and true in round 1; index 4 gives the reverse.
            return JSON.valueToTree((index + round) % 2 == 0);
        }
        if (type == int.class || type == Integer.class) {
            return JSON.valueToTree(index * 10 + round + 1);
        }
        if (type == java.util.Date.class) {
            // A millisecond timestamp moved by one day per index and one millisecond per round.
            return JSON.valueToTree(1_700_000_000_000L + index * 86_400_000L + round);
        }
        if (type.isEnum()) {
            Object[] constants = type.getEnumConstants();
            // An enum with a single constant gets the same value in both rounds.
            return JSON.valueToTree(((Enum<?>) constants[(index + round) % constants.length]).name());
        }
        if (type == java.util.List.class || type == java.util.Set.class) {
            // Reads the declared element type, so the field must be declared with a concrete type
            // argument.
            Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            if (element == String.class) {
                return JSON.valueToTree(java.util.List.of(field.getName() + "-" + round + "-a", field.getName() + "-" + round + "-b"));
            }
            if (element.isEnum()) {
                // An enum list gets one constant chosen by the round alone.
                return JSON.valueToTree(java.util.List.of(((Enum<?>) element.getEnumConstants()[round % element.getEnumConstants().length]).name()));
            }
            // sort entities
            return JSON.createArrayNode().add(JSON.createObjectNode().put("columnName", "COLUMN_" + round));
        }
        // A field type with no sample rule fails the run instead of being skipped.
        throw new IllegalStateException("No sample for " + field);
    }

    @Test
    void aMissingExpectedMessageIdIsNoFilter() {
        // A request with nothing set, converted for organization "org", must leave the list filter
        // null, not empty.
        assertThat(new TestRunResultsSearchRequestV1().toTestRunResultSearchCriteria("org").getExpectedMessageIds()).isNull();
    }

    @ParameterizedTest
    @MethodSource("requests")
    void everyRequestFieldReachesTheCriteria(Class<?> requestType, Map<String, String> renamed) throws Exception {
        // getDeclaredMethods has no set order, so the choice is determinate only when a class
        // declares one such method.
        Method conversion = Stream.of(requestType.getDeclaredMethods())
            .filter(m -> m.getName().startsWith("to") && m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class)
            .findFirst().orElseThrow();
        for (int round = 0; round < 2; round++) {
            ObjectNode body = JSON.createObjectNode();
            int index = 0;
            for (Field field : requestType.getDeclaredFields()) {
                // Static fields and Map fields get no sample and are skipped the same way in the
                // checking loop.
                if (Modifier.isStatic(field.getModifiers()) || field.getType() == Map.class) {
                    continue;
                }
                JsonProperty jsonProperty = field.getAnnotation(JsonProperty.class);
                // The body key is the JsonProperty value when present, otherwise the field name;
                // index counts only fields given a sample.
                body.set(jsonProperty != null ? jsonProperty.value() : field.getName(), sample(field, index++, round));
            }
            Object request = JSON.treeToValue(body, requestType);
            // Round 0 passes "org-0" and round 1 "org-1", so a fixed organization id would fail
            // one round.
            Object criteria = conversion.invoke(request, "org-" + round);
            BeanWrapperImpl target = new BeanWrapperImpl(criteria);

            assertThat(target.getPropertyValue("organizationId")).isEqualTo("org-" + round);
            for (Field field : requestType.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType() == Map.class) {
                    continue;
                }
                field.setAccessible(true);
                String property = renamed.getOrDefault(field.getName(), field.getName());
                // An empty rename target skips the field; none of the listed maps use one.
                if (property.isEmpty()) {
                    continue;
                }
                Object expected = field.get(request);
                // Fields marked JsonIgnore are not bound from JSON and may be null; any other null
                // field means binding failed.
                if (field.getAnnotation(com.fasterxml.jackson.annotation.JsonIgnore.class) == null) {
                    assertThat(expected).as("%s.%s bound from JSON", requestType.getSimpleName(), field.getName()).isNotNull();
                }
                // getPropertyValue throws when the criteria has no readable property of that name,
                // which fails the test.
                Object actual = target.getPropertyValue(property);
                // A single value may be handed on as a one-element list.
                if (actual instanceof java.util.List && !(expected instanceof java.util.Collection)) {
                    expected = java.util.List.of(expected);
                }
                // Comparing serialized trees lets values of different Java types with the same
                // JSON shape count as equal.
                assertThat((JsonNode) JSON.valueToTree(actual))
                    .as("%s.%s -> %s.%s", requestType.getSimpleName(), field.getName(), criteria.getClass().getSimpleName(), property)
                    .isEqualTo((JsonNode) JSON.valueToTree(expected));
            }
        }
    }
}
