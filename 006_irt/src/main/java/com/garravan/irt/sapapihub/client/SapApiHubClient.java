/*
 * Reads package and API specification data from the API hub catalog by building request paths from
 * fixed templates and passing them to the inherited executeGet. Each public method formats a
 * template with the caller's technical name and logs its inputs at debug level. It then either
 * hands the response body to a parser from responseparser or returns it unchanged as bytes. Names
 * go into the paths as given, inside the quoted OData key, so a name of Sample becomes
 * ContentPackages('Sample').
 */
package com.garravan.irt.sapapihub.client;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.sapapihub.dto.ApiPackage;
import com.garravan.irt.sapapihub.dto.ApiSpecification;
import com.garravan.irt.sapapihub.responseparser.ApiPackageParser;
import com.garravan.irt.sapapihub.responseparser.ApiSpecificationParser;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class SapApiHubClient extends BaseClient {

    /**
     * Lists favourites with their content packages expanded inline, as JSON; this is the only
     * template without a placeholder.
     */
    private static final String FAVORITES_API_HUB_PACKAGES = "/api/1.0/favourites?$expand=contentpackages&$format=json";
    private static final String API_HUB_PACKAGE_INFO = "/odata/1.0/catalog.svc/ContentEntities.ContentPackages('%s')?$format=xml";

    private static final String HUB_API_SPECIFICATIONS = "/odata/1.0/catalog.svc/ContentEntities.ContentPackages('%s')/Artifacts?$format=json";
    private static final String HUB_API_SPECIFICATION_INFO = "/odata/1.0/catalog.svc/Artifacts(Name='%s',Type='API')?$format=json";

    /**
     * Takes two placeholders: the API name first, then the content type passed in as format to
     * downloadApiObject.
     */
    private static final String HUB_API_SPECIFICATION = "/odata/1.0/catalog.svc/APIContent.APIs('%s')/$value?type=%s&attachment=true";

    public SapApiHubClient(HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }

    public List<ApiPackage> getFavoritesPackages(RequestContext requestContext) {
        log.debug("#getFavoritesPackages(RequestContext requestContext): {}", requestContext);
        // No parameters are formatted into this path, so the request context is the only input.
        return executeGet(
            requestContext,
            FAVORITES_API_HUB_PACKAGES,
            ApiPackageParser::buildApiPackages
        );
    }

    public byte[] downloadApiPackage(RequestContext requestContext, String apiPackageTechnicalName) {
        log.debug("#downloadApiPackageInfo(RequestContext requestContext, String apiPackageTechnicalName): {}, {}", requestContext, apiPackageTechnicalName);
        String path = String.format(API_HUB_PACKAGE_INFO, apiPackageTechnicalName);
        // The byte[].class overload of executeGet with an identity mapper returns the body as is,
        // here the package entry requested as XML.
        return executeGet(requestContext, path, body -> body, byte[].class);
    }

    public List<ApiSpecification> getHubApiSpecificationsByPackage(RequestContext requestContext, String apiPackageTechnicalName, TrackedObjectType trackedObjectType) {
        log.debug("#getHubApiSpecificationsByPackage(RequestContext requestContext, String apiPackageTechnicalName): {}, {}", requestContext, apiPackageTechnicalName);
        String path = String.format(HUB_API_SPECIFICATIONS, apiPackageTechnicalName);
        return executeGet(
            requestContext,
            path,
            body -> ApiSpecificationParser.buildApiSpecifications((String) body, trackedObjectType)
        );
    }

    public ApiSpecification getHubApiSpecificationByName(RequestContext requestContext, String apiTechnicalName) {
        log.debug("#getHubApiSpecificationByName(RequestContext requestContext, String apiTechnicalName): {}, {}", requestContext, apiTechnicalName);
        String path = String.format(HUB_API_SPECIFICATION_INFO, apiTechnicalName);
        return executeGet(
            requestContext,
            path,
            body -> ApiSpecificationParser.buildApiSpecification((String) body)
        );
    }

    public byte[] downloadApiObject(RequestContext requestContext, String apiObjectTechnicalName, String format) {
        log.debug("#downloadApiObject(RequestContext requestContext, String apiObjectTechnicalName, String format): {}, {}, {}", requestContext, apiObjectTechnicalName, format);
        String path = String.format(HUB_API_SPECIFICATION, apiObjectTechnicalName, format);
        return executeGet(requestContext, path, body -> body, byte[].class);
    }
}
