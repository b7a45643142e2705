/*
 * Immutable set of four optional extra components for an operation mapping, created through its
 * Lombok builder both in code and when Jackson reads JSON. Any component left unset stays null
 * internally, and its getter returns an empty Optional for it.
 */
package com.garravan.irt.devops.pitocpimigration.model.operation;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.ContentModifier;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.Filter;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.Splitter;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.XmlModifier;

import java.util.Optional;

import lombok.Builder;
import lombok.Data;

@Data
@JsonDeserialize(builder = OperationMappingAdditionalComponents.OperationMappingAdditionalComponentsBuilder.class)
@Builder
public class OperationMappingAdditionalComponents {

    private final XmlModifier xmlModifier;
    private final ContentModifier contentModifier;
    private final Splitter splitter;
    private final Filter filter;

    /**
     * These hand-written getters replace the plain ones Lombok would generate, so callers test for
     * presence instead of checking for null.
     */
    public Optional<XmlModifier> getXmlModifier() {
        return Optional.ofNullable(xmlModifier);
    }

    public Optional<ContentModifier> getContentModifier() {
        return Optional.ofNullable(contentModifier);
    }

    public Optional<Splitter> getSplitter() {
        return Optional.ofNullable(splitter);
    }

    public Optional<Filter> getFilter() {
        return Optional.ofNullable(filter);
    }

    /**
     * The empty prefix lets Jackson match JSON keys such as splitter to builder methods of the
     * same name.
     */
    @JsonPOJOBuilder(withPrefix = "")
    public static class OperationMappingAdditionalComponentsBuilder {
    }
}
