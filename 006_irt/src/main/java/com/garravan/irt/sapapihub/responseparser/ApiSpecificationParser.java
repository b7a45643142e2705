/*
 * Turns a catalog answer into ApiSpecification objects, using ApiPackageParser.results to unwrap
 * the OData wrappers and its text helper for each field. buildApiSpecifications maps every entry
 * and stamps the caller's tracked object type on it; buildApiSpecification maps only the first.
 */
package com.garravan.irt.sapapihub.responseparser;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.sapapihub.dto.ApiSpecification;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Reads the artifacts of the API Business Hub catalog (OData JSON).
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ApiSpecificationParser {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static List<ApiSpecification> buildApiSpecifications(String body, TrackedObjectType trackedObjectType) {
        List<ApiSpecification> apiSpecifications = new ArrayList<>();
        // results turns an answer without entries into an empty list, so the returned list is then
        // empty, never null.
        for (JsonNode artifact : ApiPackageParser.results(readTree(body))) {
            ApiSpecification apiSpecification = toApiSpecification(artifact);
            apiSpecification.setTrackedObjectType(trackedObjectType);
            apiSpecifications.add(apiSpecification);
        }
        return apiSpecifications;
    }

    /**
     * Null when the answer holds no artifact.
     */
    public static ApiSpecification buildApiSpecification(String body) {
        List<JsonNode> artifacts = ApiPackageParser.results(readTree(body));
        // Further entries are ignored, and trackedObjectType stays null because no type is passed
        // in.
        return artifacts.isEmpty() ? null : toApiSpecification(artifacts.get(0));
    }

    private static ApiSpecification toApiSpecification(JsonNode artifact) {
        ApiSpecification apiSpecification = new ApiSpecification();
        // The catalog's Name field becomes the technical name; Type is kept as raw text, apart
        // from the enum trackedObjectType.
        apiSpecification.setTechnicalName(ApiPackageParser.text(artifact, "Name"));
        apiSpecification.setDisplayName(ApiPackageParser.text(artifact, "DisplayName"));
        apiSpecification.setDescription(ApiPackageParser.text(artifact, "Description"));
        apiSpecification.setVersion(ApiPackageParser.text(artifact, "Version"));
        apiSpecification.setType(ApiPackageParser.text(artifact, "Type"));
        return apiSpecification;
    }

    private static JsonNode readTree(String body) {
        try {
            return OBJECT_MAPPER.readTree(body);
        } catch (IOException ex) {
            // A parse failure is rethrown unchecked, so neither public method declares
            // IOException.
            throw new UncheckedIOException("Can't parse the API specifications of the API Business Hub", ex);
        }
    }
}
