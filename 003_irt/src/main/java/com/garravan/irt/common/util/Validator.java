/*
 * A fluent validation helper. Each require method evaluates one condition at once and hands the
 * outcome to the private check, which throws right away or records the message, depending on the
 * mode chosen at construction. In collecting mode a chain must end with
 * throwIfAtLeastOneErrorRegistered, otherwise the recorded failures never turn into an exception.
 * The prefix is added once per thrown exception, so collected messages share a single prefix.
 */
package com.garravan.irt.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Checks values and reports failures with exceptions made by the given factory. With
 * collectErrors the failures are gathered and thrown together by throwIfAtLeastOneErrorRegistered;
 * without it the first failure is thrown at once.
 */
public class Validator<E extends RuntimeException> {

    private final Function<String, E> exceptionFactory;
    private final boolean collectErrors;
    private final String errorMessagePrefix;
    /**
     * Holds failure messages in the order they were registered. Nothing ever clears this list, so
     * a reused instance still holds failures from earlier chains.
     */
    private final List<String> errors = new ArrayList<>();

    public Validator(Function<String, E> exceptionFactory, boolean collectErrors, String errorMessagePrefix) {
        this.exceptionFactory = exceptionFactory;
        this.collectErrors = collectErrors;
        // A null prefix becomes an empty string, so messages never start with the text "null".
        this.errorMessagePrefix = StringUtils.defaultString(errorMessagePrefix);
    }

    public static Validator<IllegalArgumentException> requestValidator(boolean collectErrors) {
        return new Validator<>(IllegalArgumentException::new, collectErrors, "Request is not valid: ");
    }

    public static Validator<IllegalArgumentException> argsValidator() {
        // This factory always collects, so argument checks report every problem together and rely
        // on the final throwIfAtLeastOneErrorRegistered call.
        return new Validator<>(IllegalArgumentException::new, true, "Arguments are not valid: ");
    }

    public Validator<E> requireConditionIsMet(BooleanSupplier condition, String errorMessage) {
        // The supplier is evaluated right away within this call; it is not deferred to the final
        // throw.
        return check(condition.getAsBoolean(), errorMessage);
    }

    public Validator<E> requireStringIsNotBlank(String value, String errorMessage) {
        return check(StringUtils.isNotBlank(value), errorMessage);
    }

    public Validator<E> requireObjectIsNotNull(Object value, String errorMessage) {
        return check(value != null, errorMessage);
    }

    public Validator<E> requireObjectIsNull(Object value, String errorMessage) {
        return check(value == null, errorMessage);
    }

    public <T> Validator<E> requireValue(T actualValue, T expectedValue, String errorMessage) {
        return check(Objects.equals(actualValue, expectedValue), errorMessage);
    }

    public <T> Validator<E> requireObjectMatchesCriteria(T value, Predicate<T> criteria, String errorMessage) {
        return check(criteria.test(value), errorMessage);
    }

    public Validator<E> requireCollectionIsNotEmpty(Collection<?> collection, String errorMessage) {
        return check(CollectionUtils.isNotEmpty(collection), errorMessage);
    }

    /**
     * A null collection counts as size 0.
     */
    public Validator<E> requireCollectionSizeMatchesCriteria(Collection<?> collection, Predicate<Integer> criteria, String errorMessage) {
        // Example: the criteria size -> size <= 10 passes for a null collection, while size ->
        // size > 0 fails for it.
        return check(criteria.test(CollectionUtils.size(collection)), errorMessage);
    }

    /**
     * A null or empty collection passes.
     */
    public <T> Validator<E> requireAllElementsInCollectionMatchCriteria(Collection<T> collection, Predicate<T> criteria, String errorMessage) {
        return check(collection == null || collection.stream().allMatch(criteria), errorMessage);
    }

    public void throwIfAtLeastOneErrorRegistered() {
        if (!errors.isEmpty()) {
            // Example: errors ["name is blank", "id is null"] with the request prefix give
            // "Request is not valid: name is blank; id is null".
            throw exceptionFactory.apply(errorMessagePrefix + String.join("; ", errors));
        }
    }

    /**
     * Returns this so checks can be chained. In immediate mode the first failing check throws, so
     * checks later in the chain are never evaluated.
     */
    private Validator<E> check(boolean valid, String errorMessage) {
        if (!valid) {
            if (!collectErrors) {
                throw exceptionFactory.apply(errorMessagePrefix + errorMessage);
            }
            errors.add(errorMessage);
        }
        return this;
    }
}
