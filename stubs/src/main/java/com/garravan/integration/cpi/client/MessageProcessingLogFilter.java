// Stand-in for the SAP client library (com.garravan.integration, not served): evaluates the OData $filter of message processing log queries.
package com.garravan.integration.cpi.client;

import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.springframework.beans.BeanWrapperImpl;

/**
 * A small OData v2 $filter over message processing logs: comparisons (eq, ne, gt, ge, lt, le) of
 * a property (Status, LogEnd, IntegrationFlowName, ...) with a literal ('text', datetime'...',
 * a number, true, false, null), joined by and, or, not and parentheses, plus
 * substringof('text', Property) and startswith(Property, 'text'). Anything else is rejected
 * with IllegalArgumentException, as the API answers 400 to a bad filter.
 */
final class MessageProcessingLogFilter {

    private final List<String> tokens;
    private int position;

    private MessageProcessingLogFilter(String filter) {
        this.tokens = tokenize(filter);
    }

    static Predicate<MessageProcessingLog> parse(String filter) {
        if (filter == null || filter.isBlank()) {
            return mpl -> true;
        }
        MessageProcessingLogFilter parser = new MessageProcessingLogFilter(filter);
        Predicate<MessageProcessingLog> predicate = parser.parseOr();
        if (parser.position != parser.tokens.size()) {
            throw new IllegalArgumentException(String.format("Invalid filter '%s': unexpected '%s'", filter, parser.tokens.get(parser.position)));
        }
        return predicate;
    }

    private Predicate<MessageProcessingLog> parseOr() {
        Predicate<MessageProcessingLog> left = parseAnd();
        while (acceptKeyword("or")) {
            left = left.or(parseAnd());
        }
        return left;
    }

    private Predicate<MessageProcessingLog> parseAnd() {
        Predicate<MessageProcessingLog> left = parseUnary();
        while (acceptKeyword("and")) {
            left = left.and(parseUnary());
        }
        return left;
    }

    private Predicate<MessageProcessingLog> parseUnary() {
        if (acceptKeyword("not")) {
            return parseUnary().negate();
        }
        if (accept("(")) {
            Predicate<MessageProcessingLog> inner = parseOr();
            expect(")");
            return inner;
        }
        String first = next();
        if (first.equalsIgnoreCase("substringof")) {
            expect("(");
            String text = literalText(next());
            expect(",");
            String property = property(next());
            expect(")");
            return mpl -> {
                Object value = valueOf(mpl, property);
                return value != null && value.toString().contains(text);
            };
        }
        if (first.equalsIgnoreCase("startswith")) {
            expect("(");
            String property = property(next());
            expect(",");
            String text = literalText(next());
            expect(")");
            return mpl -> {
                Object value = valueOf(mpl, property);
                return value != null && value.toString().startsWith(text);
            };
        }
        String property = property(first);
        String operator = next().toLowerCase(Locale.ROOT);
        Object literal = literal(next());
        return switch (operator) {
            case "eq" -> mpl -> compare(valueOf(mpl, property), literal) == 0;
            case "ne" -> mpl -> compare(valueOf(mpl, property), literal) != 0;
            case "gt" -> mpl -> ordered(mpl, property, literal) && compare(valueOf(mpl, property), literal) > 0;
            case "ge" -> mpl -> ordered(mpl, property, literal) && compare(valueOf(mpl, property), literal) >= 0;
            case "lt" -> mpl -> ordered(mpl, property, literal) && compare(valueOf(mpl, property), literal) < 0;
            case "le" -> mpl -> ordered(mpl, property, literal) && compare(valueOf(mpl, property), literal) <= 0;
            default -> throw new IllegalArgumentException(String.format("Invalid filter: unknown operator '%s'", operator));
        };
    }

    private static boolean ordered(MessageProcessingLog mpl, String property, Object literal) {
        return valueOf(mpl, property) != null && literal != null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object value, Object literal) {
        if (value == null || literal == null) {
            return value == literal ? 0 : 1;
        }
        if (value instanceof Date date && literal instanceof Date literalDate) {
            return date.compareTo(literalDate);
        }
        if (value instanceof Number number && literal instanceof Number literalNumber) {
            return Double.compare(number.doubleValue(), literalNumber.doubleValue());
        }
        if (value instanceof Comparable comparable && value.getClass() == literal.getClass()) {
            return comparable.compareTo(literal);
        }
        return value.toString().compareTo(literal.toString());
    }

    private static Object valueOf(MessageProcessingLog mpl, String property) {
        return new BeanWrapperImpl(mpl).getPropertyValue(property);
    }

    private static String property(String token) {
        if (token.isEmpty() || !Character.isLetter(token.charAt(0))) {
            throw new IllegalArgumentException(String.format("Invalid filter: '%s' is no property", token));
        }
        String property = Character.toLowerCase(token.charAt(0)) + token.substring(1);
        if (!new BeanWrapperImpl(MessageProcessingLog.class).isReadableProperty(property)) {
            throw new IllegalArgumentException(String.format("Invalid filter: unknown property '%s'", token));
        }
        return property;
    }

    private static String literalText(String token) {
        Object literal = literal(token);
        if (!(literal instanceof String text)) {
            throw new IllegalArgumentException(String.format("Invalid filter: '%s' is no text", token));
        }
        return text;
    }

    private static Object literal(String token) {
        if (token.startsWith("'")) {
            return token.substring(1, token.length() - 1).replace("''", "'");
        }
        if (token.toLowerCase(Locale.ROOT).startsWith("datetime'")) {
            return parseDate(token.substring("datetime'".length(), token.length() - 1));
        }
        if (token.equals("null")) {
            return null;
        }
        if (token.equals("true") || token.equals("false")) {
            return Boolean.valueOf(token);
        }
        try {
            return Double.valueOf(token);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException(String.format("Invalid filter: '%s' is no literal", token), ex);
        }
    }

    private static Date parseDate(String text) {
        try {
            return Date.from(OffsetDateTime.parse(text).toInstant());
        } catch (DateTimeParseException ex) {
            try {
                return Date.from(LocalDateTime.parse(text).toInstant(ZoneOffset.UTC));
            } catch (DateTimeParseException ex2) {
                throw new IllegalArgumentException(String.format("Invalid filter: '%s' is no date", text), ex2);
            }
        }
    }

    private boolean acceptKeyword(String keyword) {
        if (position < tokens.size() && tokens.get(position).equalsIgnoreCase(keyword)) {
            position++;
            return true;
        }
        return false;
    }

    private boolean accept(String token) {
        if (position < tokens.size() && tokens.get(position).equals(token)) {
            position++;
            return true;
        }
        return false;
    }

    private void expect(String token) {
        if (!accept(token)) {
            throw new IllegalArgumentException(String.format("Invalid filter: '%s' expected", token));
        }
    }

    private String next() {
        if (position >= tokens.size()) {
            throw new IllegalArgumentException("Invalid filter: unexpected end");
        }
        return tokens.get(position++);
    }

    private static List<String> tokenize(String filter) {
        List<String> result = new ArrayList<>();
        int i = 0;
        while (i < filter.length()) {
            char c = filter.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(' || c == ')' || c == ',') {
                result.add(String.valueOf(c));
                i++;
            } else {
                int start = i;
                while (i < filter.length() && !Character.isWhitespace(filter.charAt(i)) && "(),".indexOf(filter.charAt(i)) < 0) {
                    if (filter.charAt(i) == '\'') {
                        // a quoted literal runs to its closing quote; '' inside is a quote
                        i++;
                        while (i < filter.length() && !(filter.charAt(i) == '\'' && (i + 1 >= filter.length() || filter.charAt(i + 1) != '\''))) {
                            i += filter.charAt(i) == '\'' ? 2 : 1;
                        }
                        if (i >= filter.length()) {
                            throw new IllegalArgumentException(String.format("Invalid filter '%s': unclosed quote", filter));
                        }
                    }
                    i++;
                }
                result.add(filter.substring(start, i));
            }
        }
        return result;
    }
}
