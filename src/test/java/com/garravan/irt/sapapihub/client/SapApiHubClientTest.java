/*
 * Checks the API hub client bean inside a Spring Boot context. Each test stores canned response
 * bodies in StandInStore for GET paths on a host of its own, then calls the client and asserts on
 * the parsed packages, the specifications and the downloaded bytes. A path with no stored body is
 * expected to produce a not-found error.
 */
package com.garravan.irt.sapapihub.client;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.standin.StandInStore;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.sapapihub.dto.ApiPackage;
import com.garravan.irt.sapapihub.dto.ApiSpecification;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.web.client.HttpClientErrorException;

/**
 * The API Business Hub client bean against the stand-in hub.
 */
@SpringBootTest(properties = "irt.stand-in.dir=target/stand-in-t7")
class SapApiHubClientTest {

    @Autowired
    private SapApiHubClient sapApiHubClient;

    /**
     * JUnit creates a new instance per test method, so every test gets its own random host and the
     * answers it stores cannot leak into another test or an earlier run.
     */
    private final String host = "hub-" + UUID.randomUUID().toString().substring(0, 8) + ".example";

    /**
     * Builds a request context that holds only connection properties, so the client addresses host
     * over https on port 443; ConnectionProperties takes the port as a string.
     */
    private RequestContext requestContext() {
        ConnectionProperties connectionProperties = new ConnectionProperties();
        connectionProperties.setProtocol("https");
        connectionProperties.setHost(host);
        connectionProperties.setPort("443");
        RequestContext requestContext = new RequestContext();
        requestContext.setConnectionProperties(connectionProperties);
        return requestContext;
    }

    /**
     * Stores body as the answer to a GET of path on this host. The path must match exactly what
     * the client requests, including query parameters such as $format=json.
     */
    private void hubAnswers(String path, String body) {
        StandInStore.get().writeBytes(host, "get", path, body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void packagesSpecificationsAndDownloadsComeFromTheHub() {
        // The favourites answer mixes two shapes. One result nests packages under
        // contentpackages.results with a DisplayName, while the other lists them in a
        // ContentPackages array with a ShortText. The client is expected to read both, giving two
        // packages in order and mapping ShortText to the description.
        hubAnswers("/api/1.0/favourites?$expand=contentpackages&$format=json",
            "{\"d\":{\"results\":[{\"contentpackages\":{\"results\":[{\"TechnicalName\":\"SAPS4HANACloud\",\"DisplayName\":\"S/4HANA Cloud\",\"Version\":\"1.2\"}]}},"
                + "{\"ContentPackages\":[{\"TechnicalName\":\"SuccessFactors\",\"ShortText\":\"HR\"}]}]}}");
        hubAnswers("/odata/1.0/catalog.svc/ContentEntities.ContentPackages('SAPS4HANACloud')/Artifacts?$format=json",
            "{\"d\":{\"results\":[{\"Name\":\"API_BUSINESS_PARTNER\",\"DisplayName\":\"Business Partner\",\"Type\":\"API\",\"Version\":\"1\"},{\"Name\":\"API_SALES_ORDER\",\"Type\":\"API\"}]}}");
        hubAnswers("/odata/1.0/catalog.svc/Artifacts(Name='API_SALES_ORDER',Type='API')?$format=json",
            "{\"d\":{\"Name\":\"API_SALES_ORDER\",\"Description\":\"Sales orders\",\"Type\":\"API\"}}");
        hubAnswers("/odata/1.0/catalog.svc/ContentEntities.ContentPackages('SAPS4HANACloud')?$format=xml", "<entry/>");
        hubAnswers("/odata/1.0/catalog.svc/APIContent.APIs('API_SALES_ORDER')/$value?type=JSON&attachment=true", "{\"openapi\":\"3.0.0\"}");

        List<ApiPackage> packages = sapApiHubClient.getFavoritesPackages(requestContext());
        assertThat(packages).extracting(ApiPackage::getTechnicalName).containsExactly("SAPS4HANACloud", "SuccessFactors");
        assertThat(packages.get(0).getDisplayName()).isEqualTo("S/4HANA Cloud");
        assertThat(packages.get(1).getDescription()).isEqualTo("HR");

        // The tracked object type passed in is set on every specification returned, here API_PROXY
        // for both artifacts of the package.
        List<ApiSpecification> specifications = sapApiHubClient.getHubApiSpecificationsByPackage(requestContext(), "SAPS4HANACloud", TrackedObjectType.API_PROXY);
        assertThat(specifications).extracting(ApiSpecification::getTechnicalName).containsExactly("API_BUSINESS_PARTNER", "API_SALES_ORDER");
        assertThat(specifications).extracting(ApiSpecification::getTrackedObjectType).containsOnly(TrackedObjectType.API_PROXY);

        ApiSpecification specification = sapApiHubClient.getHubApiSpecificationByName(requestContext(), "API_SALES_ORDER");
        assertThat(specification.getDescription()).isEqualTo("Sales orders");

        // The package download requests the XML form of the package entity and returns the body
        // bytes unchanged.
        assertThat(sapApiHubClient.downloadApiPackage(requestContext(), "SAPS4HANACloud")).isEqualTo("<entry/>".getBytes(StandardCharsets.UTF_8));
        assertThat(new String(sapApiHubClient.downloadApiObject(requestContext(), "API_SALES_ORDER", "JSON"), StandardCharsets.UTF_8)).contains("openapi");
    }

    @Test
    void unknownObjectsAreNotFound() {
        // A single-artifact lookup whose answer has an empty results list yields null rather than
        // an exception.
        hubAnswers("/odata/1.0/catalog.svc/Artifacts(Name='EMPTY',Type='API')?$format=json", "{\"d\":{\"results\":[]}}");

        assertThat(sapApiHubClient.getHubApiSpecificationByName(requestContext(), "EMPTY")).isNull();
        // Nothing is stored for MISSING, so the download gets a not-found response that the client
        // passes on as HttpClientErrorException.NotFound.
        assertThatThrownBy(() -> sapApiHubClient.downloadApiObject(requestContext(), "MISSING", "YAML"))
            .isInstanceOf(HttpClientErrorException.NotFound.class);
    }
}
