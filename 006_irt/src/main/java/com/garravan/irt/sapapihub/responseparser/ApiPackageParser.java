/*
 * Turns a JSON answer into a flat list of ApiPackage: results unwraps the top level into favourite
 * entries, each favourite's content packages are unwrapped the same way, and text copies four
 * fields per package. results and text are shared with ApiSpecificationParser.
 */
package com.garravan.irt.sapapihub.responseparser;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.sapapihub.dto.ApiPackage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Reads the content packages of the favourites answer (OData JSON, "d"/"results" wrapped or not).
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ApiPackageParser {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static List<ApiPackage> buildApiPackages(String body) {
        List<ApiPackage> apiPackages = new ArrayList<>();
        try {
            for (JsonNode favourite : results(OBJECT_MAPPER.readTree(body))) {
                // The lower-case key wins; if neither key exists, get returns null and results
                // yields nothing, so that favourite adds no package.
                JsonNode contentPackages = favourite.has("contentpackages") ? favourite.get("contentpackages") : favourite.get("ContentPackages");
                for (JsonNode packageNode : results(contentPackages)) {
                    ApiPackage apiPackage = new ApiPackage();
                    apiPackage.setTechnicalName(text(packageNode, "TechnicalName"));
                    apiPackage.setDisplayName(text(packageNode, "DisplayName"));
                    apiPackage.setDescription(text(packageNode, "ShortText"));
                    apiPackage.setVersion(text(packageNode, "Version"));
                    apiPackages.add(apiPackage);
                }
            }
        } catch (IOException ex) {
            // Only readTree throws IOException here, so a malformed body yields no packages at
            // all.
            throw new UncheckedIOException("Can't parse the API packages of the API Business Hub", ex);
        }
        return apiPackages;
    }

    /**
     * The entries of an OData answer: the node itself if it is an array, else its "d", "results"
     * or "d"/"results" array; a single object is one entry.
     */
    static List<JsonNode> results(JsonNode node) {
        List<JsonNode> entries = new ArrayList<>();
        if (node == null || node.isNull() || node.isMissingNode()) {
            return entries;
        }
        // d is tried before results and before the array check, so {"d":{"results":[a,b]}} unwraps
        // twice to [a, b].
        if (node.has("d")) {
            return results(node.get("d"));
        }
        if (node.has("results")) {
            return results(node.get("results"));
        }
        // Scalars such as a string or number are neither array nor object, so they give an empty
        // list.
        if (node.isArray()) {
            node.forEach(entries::add);
        } else if (node.isObject()) {
            entries.add(node);
        }
        return entries;
    }

    static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        // A missing field and a JSON null both give null; numbers and booleans come back as text,
        // e.g. 2 as "2".
        return value != null && !value.isNull() ? value.asText() : null;
    }
}
