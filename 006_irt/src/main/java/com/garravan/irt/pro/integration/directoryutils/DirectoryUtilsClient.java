/*
 * Calls a remote directory utilities SOAP service to list the open change lists created by the
 * connecting user. It builds a JAXB request through the ObjectFactory and wraps it in a
 * WebServiceRequest with the connection properties and the fixed service path. It then sends the
 * request through SpringWebServiceExtractor using the injected template factory, and turns an
 * error response into an ApplicationException.
 */
package com.garravan.irt.pro.integration.directoryutils;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.pro.integration.directoryutils.ws.ObjectFactory;
import com.garravan.irt.pro.integration.directoryutils.ws.QueryOpenChangeListsIn;
import com.garravan.irt.pro.integration.directoryutils.ws.QueryOpenChangeListsOut;
import com.garravan.irt.pro.util.BasicAuthWebServiceTemplateFactory;
import com.garravan.irt.pro.util.SpringWebServiceExtractor;

import jakarta.xml.bind.JAXBElement;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@RequiredArgsConstructor
public class DirectoryUtilsClient {

    private static final String DEFAULT_SERVICE = "/IrtDirectoryUtilsService/IrtDirectoryUtilsServiceBean";

    private final ObjectFactory objectFactory = new ObjectFactory();
    private final BasicAuthWebServiceTemplateFactory webServiceTemplateFactory;

    public List<String> queryOpenChangeListsByCreator(ConnectionProperties connectionProperties) {
        ObjectFactory objectFactory = new ObjectFactory();
        QueryOpenChangeListsIn requestPayload = objectFactory.createQueryOpenChangeListsIn();
        // The creator filter is the connection username lower-cased, so a username of "ADMIN"
        // queries for "admin"; a null username fails here with a NullPointerException.
        requestPayload.setCreator(connectionProperties.getUsername().toLowerCase());

        WebServiceRequest<JAXBElement<QueryOpenChangeListsIn>, QueryOpenChangeListsOut> requestBean =
            new WebServiceRequest<>(
                objectFactory.createQueryOpenChangeListsRequest(requestPayload),
                QueryOpenChangeListsOut.class,
                connectionProperties,
                DEFAULT_SERVICE
            );

        SpringWebServiceExtractor<JAXBElement<QueryOpenChangeListsIn>, QueryOpenChangeListsOut> webServiceExtractor =
            new SpringWebServiceExtractor<>();
        QueryOpenChangeListsOut response = webServiceExtractor.requestRemoteService(
            webServiceTemplateFactory,
            requestBean
        );

        // Only an exact "ERROR" code raises ApplicationException carrying the service's message;
        // any other code returns the ids. A null response code throws a NullPointerException here.
        if (response.getResponseCode().equals("ERROR")) {
            throw new ApplicationException("Error occurred while querying open change lists: " + response.getResponseMessage());
        }

        // The list is returned as held by the response object; it is empty rather than null when
        // the response carries no ids.
        return response.getChangeListIds();
    }
}
