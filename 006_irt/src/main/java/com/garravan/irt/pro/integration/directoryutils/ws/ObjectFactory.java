/*
 * JAXB registry that creates the request and response payload objects for the open change list
 * query and wraps them in JAXBElements named in the service namespace. The wrapping supplies the
 * element name that JAXB needs to marshal the request and unmarshal the response, since the
 * response class carries an XmlType but no XmlRootElement. The QName constants must stay in step
 * with the XmlElementDecl names on the factory methods.
 */
package com.garravan.irt.pro.integration.directoryutils.ws;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _QueryOpenChangeListsResponse_QNAME = new QName("http://garravan.com/irt/prod/ws/", "QueryOpenChangeListsResponse");
    private final static QName _QueryOpenChangeListsRequest_QNAME = new QName("http://garravan.com/irt/prod/ws/", "QueryOpenChangeListsRequest");

    public QueryOpenChangeListsIn createQueryOpenChangeListsIn() {
        return new QueryOpenChangeListsIn();
    }

    public QueryOpenChangeListsOut createQueryOpenChangeListsOut() {
        return new QueryOpenChangeListsOut();
    }

    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "QueryOpenChangeListsRequest")
    public JAXBElement<QueryOpenChangeListsIn> createQueryOpenChangeListsRequest(QueryOpenChangeListsIn value) {
        // The null scope makes this a global element, matching the XmlElementDecl above it.
        return new JAXBElement<>(_QueryOpenChangeListsRequest_QNAME, QueryOpenChangeListsIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "QueryOpenChangeListsResponse")
    public JAXBElement<QueryOpenChangeListsOut> createQueryOpenChangeListsResponse(QueryOpenChangeListsOut value) {
        return new JAXBElement<>(_QueryOpenChangeListsResponse_QNAME, QueryOpenChangeListsOut.class, null, value);
    }
}
