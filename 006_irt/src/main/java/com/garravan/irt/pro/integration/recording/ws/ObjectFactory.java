package com.garravan.irt.pro.integration.recording.ws;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface in this package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Every QName uses the same namespace, and each must match the namespace and name in its
     * XmlElementDecl below. The QName decides what is written on marshal; the annotation decides
     * what is recognised on unmarshal.
     */
    private final static QName _ActivateRecordingRequest_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "ActivateRecordingRequest");
    private final static QName _ActivateRecordingResponse_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "ActivateRecordingResponse");
    private final static QName _QueryRecordingRequest_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "QueryRecordingRequest");
    private final static QName _QueryRecordingResponse_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "QueryRecordingResponse");
    private final static QName _DeleteRecordingRequest_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "DeleteRecordingRequest");
    private final static QName _DeleteRecordingResponse_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "DeleteRecordingResponse");
    private final static QName _TestRecordingRequest_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "TestRecordingRequest");
    private final static QName _TestRecordingResponse_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "TestRecordingResponse");
    private final static QName _UpdateIntegrationTypeRequest_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "UpdateIntegrationTypeRequest");
    private final static QName _UpdateIntegrationTypeResponse_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "UpdateIntegrationTypeResponse");
    private final static QName _GetStoredMessagesRequest_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "GetStoredMessagesRequest");
    private final static QName _GetStoredMessagesResponse_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "GetStoredMessagesResponse");
    private final static QName _DeleteStoredMessagesRequest_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "DeleteStoredMessagesRequest");
    private final static QName _DeleteStoredMessagesResponse_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "DeleteStoredMessagesResponse");
    private final static QName _GetUploadedMessageRequest_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "GetUploadedMessageRequest");
    private final static QName _GetUploadedMessageResponse_QNAME = new QName("http://garravan.com/irt/prod/ws/",
            "GetUploadedMessageResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package.
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ActivateRecordingIn }
     */
    public ActivateRecordingIn createActivateRecordingIn() {
        // The types built here that carry only XmlType have no root element name, so marshalling
        // one directly fails; wrap it with the matching JAXBElement method below.
        return new ActivateRecordingIn();
    }

    /**
     * Create an instance of {@link QueryRecordingIn }
     */
    public QueryRecordingIn createQueryRecordingIn() {
        return new QueryRecordingIn();
    }

    /**
     * Create an instance of {@link QueryRecordingOut }
     */
    public QueryRecordingOut createQueryRecordingOut() {
        return new QueryRecordingOut();
    }

    /**
     * Create an instance of {@link DeleteRecordingIn }
     */
    public DeleteRecordingIn createDeleteRecordingIn() {
        return new DeleteRecordingIn();
    }

    /**
     * Create an instance of {@link TestRecordingIn }
     */
    public TestRecordingIn createTestRecordingIn() {
        return new TestRecordingIn();
    }

    /**
     * Create an instance of {@link UpdateIntegrationTypeIn }
     */
    public UpdateIntegrationTypeIn createUpdateIntegrationTypeIn() {
        return new UpdateIntegrationTypeIn();
    }

    /**
     * Create an instance of {@link GetStoredMessagesIn }
     */
    public GetStoredMessagesIn createGetStoredMessagesIn() {
        return new GetStoredMessagesIn();
    }

    /**
     * Create an instance of {@link GetStoredMessagesOut }
     */
    public GetStoredMessagesOut createGetStoredMessagesOut() {
        return new GetStoredMessagesOut();
    }

    /**
     * Create an instance of {@link DeleteStoredMessagesIn }
     */
    public DeleteStoredMessagesIn createDeleteStoredMessagesIn() {
        return new DeleteStoredMessagesIn();
    }

    /**
     * Create an instance of {@link RecordingRequest }
     */
    public RecordingRequest createRecordingRequest() {
        // RecordingRequest is the item type of RecordingIcoList in ActivateRecordingIn. It has no
        // element declaration here, so it only appears nested.
        return new RecordingRequest();
    }

    /**
     * Create an instance of {@link GetUploadedMessageIn }
     */
    public GetUploadedMessageIn createGetUploadedMessageIn() {
        return new GetUploadedMessageIn();
    }

    /**
     * Create an instance of {@link GetUploadedMessageOut }
     */
    public GetUploadedMessageOut createGetUploadedMessageOut() {
        return new GetUploadedMessageOut();
    }

    /**
     * Create an instance of {@link StoredMessage }
     */
    public StoredMessage createStoredMessage() {
        // StoredMessage has no element declaration either. It appears only nested, inside the
        // StoredMessages wrapper of GetStoredMessagesOut and the Message element of
        // GetUploadedMessageOut.
        return new StoredMessage();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ActivateRecordingIn }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "ActivateRecordingRequest")
    public JAXBElement<ActivateRecordingIn> createActivateRecordingRequest(ActivateRecordingIn value) {
        // A null scope makes this a global element, matching the default scope of XmlElementDecl.
        // Any ActivateRecordingIn is accepted, including one whose required fields are still null.
        return new JAXBElement<ActivateRecordingIn>(_ActivateRecordingRequest_QNAME, ActivateRecordingIn.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MessageObjectOut }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "ActivateRecordingResponse")
    public JAXBElement<MessageObjectOut> createActivateRecordingResponse(MessageObjectOut value) {
        // The same MessageObjectOut type serves five response elements; only the QName passed here
        // makes it appear as ActivateRecordingResponse.
        return new JAXBElement<MessageObjectOut>(_ActivateRecordingResponse_QNAME, MessageObjectOut.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link QueryRecordingIn }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "QueryRecordingRequest")
    public JAXBElement<QueryRecordingIn> createQueryRecordingRequest(QueryRecordingIn value) {
        // QueryRecordingIn has no properties, so this element always marshals empty.
        return new JAXBElement<QueryRecordingIn>(_QueryRecordingRequest_QNAME, QueryRecordingIn.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link QueryRecordingOut }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "QueryRecordingResponse")
    public JAXBElement<QueryRecordingOut> createQueryRecordingResponse(QueryRecordingOut value) {
        return new JAXBElement<QueryRecordingOut>(_QueryRecordingResponse_QNAME, QueryRecordingOut.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DeleteRecordingIn }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "DeleteRecordingRequest")
    public JAXBElement<DeleteRecordingIn> createDeleteRecordingRequest(DeleteRecordingIn value) {
        return new JAXBElement<DeleteRecordingIn>(_DeleteRecordingRequest_QNAME, DeleteRecordingIn.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MessageObjectOut }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "DeleteRecordingResponse")
    public JAXBElement<MessageObjectOut> createDeleteRecordingResponse(MessageObjectOut value) {
        return new JAXBElement<MessageObjectOut>(_DeleteRecordingResponse_QNAME, MessageObjectOut.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TestRecordingIn }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "TestRecordingRequest")
    public JAXBElement<TestRecordingIn> createTestRecordingRequest(TestRecordingIn value) {
        return new JAXBElement<TestRecordingIn>(_TestRecordingRequest_QNAME, TestRecordingIn.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MessageObjectOut }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "TestRecordingResponse")
    public JAXBElement<MessageObjectOut> createTestRecordingResponse(MessageObjectOut value) {
        return new JAXBElement<MessageObjectOut>(_TestRecordingResponse_QNAME, MessageObjectOut.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateIntegrationTypeIn }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "UpdateIntegrationTypeRequest")
    public JAXBElement<UpdateIntegrationTypeIn> createUpdateIntegrationTypeRequest(UpdateIntegrationTypeIn value) {
        return new JAXBElement<UpdateIntegrationTypeIn>(_UpdateIntegrationTypeRequest_QNAME,
                UpdateIntegrationTypeIn.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MessageObjectOut }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "UpdateIntegrationTypeResponse")
    public JAXBElement<MessageObjectOut> createUpdateIntegrationTypeResponse(MessageObjectOut value) {
        return new JAXBElement<MessageObjectOut>(_UpdateIntegrationTypeResponse_QNAME, MessageObjectOut.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetStoredMessagesIn }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "GetStoredMessagesRequest")
    public JAXBElement<GetStoredMessagesIn> createGetStoredMessagesMetadataRequest(GetStoredMessagesIn value) {
        // The method name says Metadata, but the element written is GetStoredMessagesRequest; the
        // name comes only from the QName.
        return new JAXBElement<GetStoredMessagesIn>(_GetStoredMessagesRequest_QNAME, GetStoredMessagesIn.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetStoredMessagesOut }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "GetStoredMessagesResponse")
    public JAXBElement<GetStoredMessagesOut> createGetStoredMessagesMetadataResponse(GetStoredMessagesOut value) {
        return new JAXBElement<GetStoredMessagesOut>(_GetStoredMessagesResponse_QNAME, GetStoredMessagesOut.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DeleteStoredMessagesIn }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "DeleteStoredMessagesRequest")
    public JAXBElement<DeleteStoredMessagesIn> createDeleteStoredMessagesRequest(DeleteStoredMessagesIn value) {
        return new JAXBElement<DeleteStoredMessagesIn>(_DeleteStoredMessagesRequest_QNAME,
                DeleteStoredMessagesIn.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MessageObjectOut }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "DeleteStoredMessagesResponse")
    public JAXBElement<MessageObjectOut> createDeleteStoredMessagesResponse(MessageObjectOut value) {
        // This response reuses MessageObjectOut, whereas the two Get operations have their own Out
        // types.
        return new JAXBElement<MessageObjectOut>(_DeleteStoredMessagesResponse_QNAME, MessageObjectOut.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUploadedMessageIn }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "GetUploadedMessageRequest")
    public JAXBElement<GetUploadedMessageIn> createGetUploadedMessageMetadataRequest(GetUploadedMessageIn value) {
        // The same Metadata naming applies here: this writes GetUploadedMessageRequest.
        return new JAXBElement<GetUploadedMessageIn>(_GetUploadedMessageRequest_QNAME, GetUploadedMessageIn.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUploadedMessageOut }{@code >}}
     */
    @XmlElementDecl(namespace = "http://garravan.com/irt/prod/ws/", name = "GetUploadedMessageResponse")
    public JAXBElement<GetUploadedMessageOut> createGetUploadedMessageMetadataResponse(GetUploadedMessageOut value) {
        // Each operation has a Request and a Response declaration. Adding an operation means
        // adding two QName constants, a JAXBElement method for each side and, for a new type, its
        // create method above.
        return new JAXBElement<GetUploadedMessageOut>(_GetUploadedMessageResponse_QNAME, GetUploadedMessageOut.class,
                null, value);
    }

}
