/*
 * Tells JAXB how to create each DTO of the TPM API and how to wrap those DTOs as named XML
 * elements in one shared namespace. No-argument factories return fresh, empty instances, and
 * one-argument overloads of the same names take a filled value and wrap it in a JAXBElement that
 * carries its element name. Those names are parsed once into static constants, and each wrapper's
 * @XmlElementDecl must name the same element as the constant it passes. Members fall into six
 * resource groups: agreements, certificate profiles, codelists, functional profiles, partners and
 * templates. Each group lists its factories before its wrappers, and the wrappers keep the order
 * of their constants.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {


    /**
     * QName.valueOf splits the braced string in two: the text inside the braces becomes the
     * namespace URI and the rest becomes the local part, here GetAllAgreementsResponse, with the
     * prefix left empty. Each constant is built once at class initialisation, and since QName is
     * immutable one instance is shared by every wrapper call that uses it.
     */
    private static final QName _GetAllAgreementsResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAllAgreementsResponse");
    private static final QName _DeleteAgreementResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}DeleteAgreementResponse");
    /**
     * Each group has one ...Exception element, and its other names come in pairs: a request
     * element X and a reply element XResponse, each with its own constant and wrapper.
     * DeleteAgreement and DeleteAgreementResponse are one such pair.
     */
    private static final QName _DeleteAgreement_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}DeleteAgreement");
    private static final QName _AgreementCreateRequest_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}AgreementCreateRequest");
    /**
     * GetEDIParameters and its response exist only in the agreement group. That is why this group
     * has thirteen constants and each other group has eleven.
     */
    private static final QName _GetEDIParameters_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetEDIParameters");
    private static final QName _GetAgreements_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAgreements");
    private static final QName _AgreementUpdateRequest_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}AgreementUpdateRequest");
    private static final QName _GetAgreementsResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAgreementsResponse");
    /**
     * QName equality compares only the namespace URI and the local part, never the prefix. A
     * caller holding its own QName for GetAllAgreements therefore matches this constant as long as
     * both parts agree.
     */
    private static final QName _GetAllAgreements_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAllAgreements");
    private static final QName _AgreementUpdateRequestResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}AgreementUpdateRequestResponse");
    /**
     * The ...Exception names are plain elements like all the others. This class gives them a name
     * and a wrapper, but nothing that ties them to a particular operation.
     */
    private static final QName _AgreementException_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}AgreementException");
    private static final QName _AgreementCreateRequestResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}AgreementCreateRequestResponse");
    private static final QName _GetEDIParametersResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetEDIParametersResponse");
    /**
     * Certificate profile names start here. The wrappers further down follow this same order,
     * while the no-argument factories for the group use a different order, so find a member by its
     * name rather than its position.
     */
    private static final QName _CertificateProfileUpdateRequest_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}CertificateProfileUpdateRequest");
    private static final QName _DeleteCertificateProfileResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}DeleteCertificateProfileResponse");
    private static final QName _GetAllCertificateProfilesResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAllCertificateProfilesResponse");
    private static final QName _GetAllCertificateProfiles_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAllCertificateProfiles");
    private static final QName _CertificateProfileUpdateRequestResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}CertificateProfileUpdateRequestResponse");
    private static final QName _DeleteCertificateProfile_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}DeleteCertificateProfile");
    private static final QName _GetCertificateProfile_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetCertificateProfile");
    private static final QName _GetCertificateProfileResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetCertificateProfileResponse");
    private static final QName _CertificateProfileCreateRequest_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}CertificateProfileCreateRequest");
    private static final QName _CertificateProfileException_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}CertificateProfileException");
    private static final QName _CertificateProfileCreateRequestResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}CertificateProfileCreateRequestResponse");
    /**
     * These codelist element names spell Codelist with a lower-case l, while the nested
     * TPMCodeListProperty type uses an upper-case L. XML names are case-sensitive, so the text
     * inside these strings must match incoming and outgoing documents exactly.
     */
    private static final QName _CodelistCreateRequest_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}CodelistCreateRequest");
    private static final QName _CodelistUpdateRequest_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}CodelistUpdateRequest");
    private static final QName _CodelistCreateRequestResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}CodelistCreateRequestResponse");
    private static final QName _CodelistUpdateRequestResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}CodelistUpdateRequestResponse");
    private static final QName _GetCodelistResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetCodelistResponse");
    private static final QName _GetAllCodelists_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAllCodelists");
    private static final QName _GetCodelist_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetCodelist");
    private static final QName _DeleteCodelist_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}DeleteCodelist");
    private static final QName _CodelistException_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}CodelistException");
    private static final QName _DeleteCodelistResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}DeleteCodelistResponse");
    private static final QName _GetAllCodelistsResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAllCodelistsResponse");
    /**
     * Functional profile names. A constant holds only an element name; the Java type written under
     * it is fixed by the class literal that the wrapper passes, not by the constant.
     */
    private static final QName _FunctionalProfileUpdateRequest_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}FunctionalProfileUpdateRequest");
    private static final QName _DeleteFunctionalProfile_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}DeleteFunctionalProfile");
    private static final QName _GetFunctionalProfileResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetFunctionalProfileResponse");
    private static final QName _FunctionalProfileUpdateRequestResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}FunctionalProfileUpdateRequestResponse");
    private static final QName _FunctionalProfileCreateRequestResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}FunctionalProfileCreateRequestResponse");
    private static final QName _FunctionalProfileException_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}FunctionalProfileException");
    private static final QName _GetFunctionalProfile_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetFunctionalProfile");
    private static final QName _DeleteFunctionalProfileResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}DeleteFunctionalProfileResponse");
    private static final QName _FunctionalProfileCreateRequest_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}FunctionalProfileCreateRequest");
    private static final QName _GetAllFunctionalProfiles_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAllFunctionalProfiles");
    private static final QName _GetAllFunctionalProfilesResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAllFunctionalProfilesResponse");
    private static final QName _DeletePartner_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}DeletePartner");
    private static final QName _PartnerCreateRequestResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}PartnerCreateRequestResponse");
    private static final QName _GetPartner_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetPartner");
    private static final QName _PartnerUpdateRequest_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}PartnerUpdateRequest");
    private static final QName _GetAllPartners_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAllPartners");
    private static final QName _GetPartnerResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetPartnerResponse");
    private static final QName _GetAllPartnersResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAllPartnersResponse");
    private static final QName _PartnerCreateRequest_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}PartnerCreateRequest");
    private static final QName _PartnerException_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}PartnerException");
    private static final QName _PartnerUpdateRequestResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}PartnerUpdateRequestResponse");
    private static final QName _DeletePartnerResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}DeletePartnerResponse");
    /**
     * Template names, the last group. The template wrappers near the end of the class use these
     * constants in the same order.
     */
    private static final QName _DeleteTemplateResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}DeleteTemplateResponse");
    private static final QName _TemplateUpdateRequest_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}TemplateUpdateRequest");
    private static final QName _GetAllTemplatesResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAllTemplatesResponse");
    private static final QName _TemplateUpdateRequestResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}TemplateUpdateRequestResponse");
    private static final QName _GetTemplateResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetTemplateResponse");
    private static final QName _GetTemplate_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetTemplate");
    private static final QName _TemplateCreateRequestResponse_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}TemplateCreateRequestResponse");
    private static final QName _GetAllTemplates_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}GetAllTemplates");
    private static final QName _TemplateCreateRequest_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}TemplateCreateRequest");
    private static final QName _DeleteTemplate_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}DeleteTemplate");
    private static final QName _TemplateException_QNAME = QName.valueOf("{http://sap.com/aii/b2b/tpm/api/}TemplateException");

    /**
     * Returns a new, empty DeleteAgreement on every call, never a cached or shared object, so
     * separate requests never share state through this factory. JAXB can call no-argument
     * factories like this one to create objects while reading XML. The one-argument overload of
     * the same name further down wraps an instance that is already filled.
     */
    public DeleteAgreement createDeleteAgreement() {
        return new DeleteAgreement();
    }

    public DeleteAgreementResponse createDeleteAgreementResponse() {
        return new DeleteAgreementResponse();
    }

    /**
     * Response types get factories just like requests. During unmarshalling JAXB may use this one
     * to obtain the empty object and then set its fields from the incoming element.
     */
    public GetAllAgreementsResponse createGetAllAgreementsResponse() {
        return new GetAllAgreementsResponse();
    }

    public AgreementCreateRequestResponse createAgreementCreateRequestResponse() {
        return new AgreementCreateRequestResponse();
    }

    public GetEDIParametersResponse createGetEDIParametersResponse() {
        return new GetEDIParametersResponse();
    }

    /**
     * AgreementException is created like any other DTO, with no arguments and no message. Whatever
     * it inherits comes from its own declaration, and nothing in this class relies on that.
     */
    public AgreementException createAgreementException() {
        return new AgreementException();
    }

    public AgreementUpdateRequestResponse createAgreementUpdateRequestResponse() {
        return new AgreementUpdateRequestResponse();
    }

    /**
     * In a method reference, the two createGetEDIParameters overloads are told apart by the target
     * type. A Supplier picks this no-argument form, and a Function from GetEDIParameters picks the
     * wrapper.
     */
    public GetEDIParameters createGetEDIParameters() {
        return new GetEDIParameters();
    }

    public AgreementCreateRequest createAgreementCreateRequest() {
        return new AgreementCreateRequest();
    }

    public GetAllAgreements createGetAllAgreements() {
        return new GetAllAgreements();
    }

    public AgreementUpdateRequest createAgreementUpdateRequest() {
        return new AgreementUpdateRequest();
    }

    public GetAgreementsResponse createGetAgreementsResponse() {
        return new GetAgreementsResponse();
    }

    public GetAgreements createGetAgreements() {
        return new GetAgreements();
    }

    /**
     * TPMAgreementSearchParams and the types after it, up to EDIMessageContext, get factories but
     * no element declaration in this class. This registry therefore gives them no name under which
     * they could be marshalled as a document on their own.
     */
    public TPMAgreementSearchParams createTPMAgreementSearchParams() {
        return new TPMAgreementSearchParams();
    }

    /**
     * The simple name Throwable resolves to a class in this package if one is declared there,
     * ahead of java.lang.Throwable, because same-package types shadow the implicit java.lang
     * import. Which class this returns therefore depends on the package contents, not on this
     * line.
     */
    public Throwable createThrowable() {
        return new Throwable();
    }

    public TPMAgreement createTPMAgreement() {
        return new TPMAgreement();
    }

    /**
     * java.lang.StackTraceElement has no public no-argument constructor. This call therefore
     * compiles only against a StackTraceElement declared in this package, and that type, not the
     * standard one, is what this factory builds.
     */
    public StackTraceElement createStackTraceElement() {
        return new StackTraceElement();
    }

    public AdaptedMap createAdaptedMap() {
        return new AdaptedMap();
    }

    /**
     * DirectoryMessageContext and EDIMessageContext are separate types with separate factories.
     * Nothing here converts between them or fills either one.
     */
    public DirectoryMessageContext createDirectoryMessageContext() {
        return new DirectoryMessageContext();
    }

    public Parameter createParameter() {
        return new Parameter();
    }

    public EDIParameter createEDIParameter() {
        return new EDIParameter();
    }

    public EDIMessageContext createEDIMessageContext() {
        return new EDIMessageContext();
    }

    /**
     * Wraps the value as a global GetAllAgreementsResponse element. The JAXBElement receives the
     * constant's name, the class literal as declared type, null as scope and the value itself. A
     * null scope is stored as the global scope, so isGlobalScope() reports true. A marshaller
     * writes the value's content under this name, which lets a DTO with no root-element mapping of
     * its own be sent as a whole document.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAllAgreementsResponse")
    public JAXBElement<GetAllAgreementsResponse> createGetAllAgreementsResponse(GetAllAgreementsResponse value) {
        return new JAXBElement<GetAllAgreementsResponse>(_GetAllAgreementsResponse_QNAME, GetAllAgreementsResponse.class, null, value);
    }

    /**
     * The annotation's namespace and name repeat the text parsed into
     * _DeleteAgreementResponse_QNAME. JAXB registers the element from the annotation, but the
     * returned wrapper carries the constant, so editing one without the other makes the declared
     * name and the written name differ.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "DeleteAgreementResponse")
    public JAXBElement<DeleteAgreementResponse> createDeleteAgreementResponse(DeleteAgreementResponse value) {
        return new JAXBElement<DeleteAgreementResponse>(_DeleteAgreementResponse_QNAME, DeleteAgreementResponse.class, null, value);
    }

    /**
     * Overload resolution picks this method whenever one argument is passed, including a literal
     * null, because the other createDeleteAgreement takes no arguments. For example,
     * createDeleteAgreement(null) returns a wrapper whose value is null, and JAXBElement then
     * reports isNil() as true.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "DeleteAgreement")
    public JAXBElement<DeleteAgreement> createDeleteAgreement(DeleteAgreement value) {
        return new JAXBElement<DeleteAgreement>(_DeleteAgreement_QNAME, DeleteAgreement.class, null, value);
    }

    /**
     * A new JAXBElement is built on every call, so two calls with the same request give two
     * distinct wrapper objects. The wrapper's name is final, while setValue can still replace the
     * value afterwards.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "AgreementCreateRequest")
    public JAXBElement<AgreementCreateRequest> createAgreementCreateRequest(AgreementCreateRequest value) {
        return new JAXBElement<AgreementCreateRequest>(_AgreementCreateRequest_QNAME, AgreementCreateRequest.class, null, value);
    }

    /**
     * The declared type comes from the class literal, not from the runtime class of the value. A
     * subclass instance passed in is still wrapped with GetEDIParameters.class as its declared
     * type, and getDeclaredType() returns that class.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetEDIParameters")
    public JAXBElement<GetEDIParameters> createGetEDIParameters(GetEDIParameters value) {
        return new JAXBElement<GetEDIParameters>(_GetEDIParameters_QNAME, GetEDIParameters.class, null, value);
    }

    /**
     * This declaration is also used when reading. When JAXB meets a GetAgreements root element it
     * finds this entry and returns a JAXBElement, and getValue() on that result, or
     * JAXBIntrospector.getValue, yields the DTO.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAgreements")
    public JAXBElement<GetAgreements> createGetAgreements(GetAgreements value) {
        return new JAXBElement<GetAgreements>(_GetAgreements_QNAME, GetAgreements.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "AgreementUpdateRequest")
    public JAXBElement<AgreementUpdateRequest> createAgreementUpdateRequest(AgreementUpdateRequest value) {
        return new JAXBElement<AgreementUpdateRequest>(_AgreementUpdateRequest_QNAME, AgreementUpdateRequest.class, null, value);
    }

    /**
     * Reply elements from the same group share one namespace. A caller that reads an unknown reply
     * can tell GetAgreementsResponse from the others only by getName(), which holds this
     * constant's name and local part.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAgreementsResponse")
    public JAXBElement<GetAgreementsResponse> createGetAgreementsResponse(GetAgreementsResponse value) {
        return new JAXBElement<GetAgreementsResponse>(_GetAgreementsResponse_QNAME, GetAgreementsResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAllAgreements")
    public JAXBElement<GetAllAgreements> createGetAllAgreements(GetAllAgreements value) {
        return new JAXBElement<GetAllAgreements>(_GetAllAgreements_QNAME, GetAllAgreements.class, null, value);
    }

    /**
     * Update replies are wrapped the same way as create replies. The element name is the only
     * thing that tells AgreementUpdateRequestResponse and AgreementCreateRequestResponse apart
     * once they are marshalled.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "AgreementUpdateRequestResponse")
    public JAXBElement<AgreementUpdateRequestResponse> createAgreementUpdateRequestResponse(AgreementUpdateRequestResponse value) {
        return new JAXBElement<AgreementUpdateRequestResponse>(_AgreementUpdateRequestResponse_QNAME, AgreementUpdateRequestResponse.class, null, value);
    }

    /**
     * Exception payloads are wrapped exactly like ordinary messages: same namespace, global scope
     * and no special handling. Only the element name marks them as AgreementException.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "AgreementException")
    public JAXBElement<AgreementException> createAgreementException(AgreementException value) {
        return new JAXBElement<AgreementException>(_AgreementException_QNAME, AgreementException.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "AgreementCreateRequestResponse")
    public JAXBElement<AgreementCreateRequestResponse> createAgreementCreateRequestResponse(AgreementCreateRequestResponse value) {
        return new JAXBElement<AgreementCreateRequestResponse>(_AgreementCreateRequestResponse_QNAME, AgreementCreateRequestResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetEDIParametersResponse")
    public JAXBElement<GetEDIParametersResponse> createGetEDIParametersResponse(GetEDIParametersResponse value) {
        return new JAXBElement<GetEDIParametersResponse>(_GetEDIParametersResponse_QNAME, GetEDIParametersResponse.class, null, value);
    }

    /**
     * Certificate profile factories, like those for agreements, return new empty objects. Their
     * order here differs from the order of the constants and wrappers.
     */
    public CertificateProfileCreateRequest createCertificateProfileCreateRequest() {
        return new CertificateProfileCreateRequest();
    }

    public GetCertificateProfileResponse createGetCertificateProfileResponse() {
        return new GetCertificateProfileResponse();
    }

    public DeleteCertificateProfile createDeleteCertificateProfile() {
        return new DeleteCertificateProfile();
    }

    public GetCertificateProfile createGetCertificateProfile() {
        return new GetCertificateProfile();
    }

    public CertificateProfileCreateRequestResponse createCertificateProfileCreateRequestResponse() {
        return new CertificateProfileCreateRequestResponse();
    }

    public CertificateProfileException createCertificateProfileException() {
        return new CertificateProfileException();
    }

    public CertificateProfileUpdateRequest createCertificateProfileUpdateRequest() {
        return new CertificateProfileUpdateRequest();
    }

    public DeleteCertificateProfileResponse createDeleteCertificateProfileResponse() {
        return new DeleteCertificateProfileResponse();
    }

    public GetAllCertificateProfilesResponse createGetAllCertificateProfilesResponse() {
        return new GetAllCertificateProfilesResponse();
    }

    public CertificateProfileUpdateRequestResponse createCertificateProfileUpdateRequestResponse() {
        return new CertificateProfileUpdateRequestResponse();
    }

    public GetAllCertificateProfiles createGetAllCertificateProfiles() {
        return new GetAllCertificateProfiles();
    }

    /**
     * TPMCertificateProfile has a factory but no element declaration. No TPM-prefixed type in this
     * class has a wrapper; each one only has a no-argument factory.
     */
    public TPMCertificateProfile createTPMCertificateProfile() {
        return new TPMCertificateProfile();
    }

    /**
     * Create and update requests are wrapped in the same way. This class distinguishes
     * CertificateProfileUpdateRequest from CertificateProfileCreateRequest only by the constant it
     * passes.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "CertificateProfileUpdateRequest")
    public JAXBElement<CertificateProfileUpdateRequest> createCertificateProfileUpdateRequest(CertificateProfileUpdateRequest value) {
        return new JAXBElement<CertificateProfileUpdateRequest>(_CertificateProfileUpdateRequest_QNAME, CertificateProfileUpdateRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "DeleteCertificateProfileResponse")
    public JAXBElement<DeleteCertificateProfileResponse> createDeleteCertificateProfileResponse(DeleteCertificateProfileResponse value) {
        return new JAXBElement<DeleteCertificateProfileResponse>(_DeleteCertificateProfileResponse_QNAME, DeleteCertificateProfileResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAllCertificateProfilesResponse")
    public JAXBElement<GetAllCertificateProfilesResponse> createGetAllCertificateProfilesResponse(GetAllCertificateProfilesResponse value) {
        return new JAXBElement<GetAllCertificateProfilesResponse>(_GetAllCertificateProfilesResponse_QNAME, GetAllCertificateProfilesResponse.class, null, value);
    }

    /**
     * GetAllCertificateProfiles and GetAllCertificateProfilesResponse are separate elements with
     * separate constants. Passing the other constant here would write a request under the reply's
     * name while the declared type stayed GetAllCertificateProfiles.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAllCertificateProfiles")
    public JAXBElement<GetAllCertificateProfiles> createGetAllCertificateProfiles(GetAllCertificateProfiles value) {
        return new JAXBElement<GetAllCertificateProfiles>(_GetAllCertificateProfiles_QNAME, GetAllCertificateProfiles.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "CertificateProfileUpdateRequestResponse")
    public JAXBElement<CertificateProfileUpdateRequestResponse> createCertificateProfileUpdateRequestResponse(CertificateProfileUpdateRequestResponse value) {
        return new JAXBElement<CertificateProfileUpdateRequestResponse>(_CertificateProfileUpdateRequestResponse_QNAME, CertificateProfileUpdateRequestResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "DeleteCertificateProfile")
    public JAXBElement<DeleteCertificateProfile> createDeleteCertificateProfile(DeleteCertificateProfile value) {
        return new JAXBElement<DeleteCertificateProfile>(_DeleteCertificateProfile_QNAME, DeleteCertificateProfile.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetCertificateProfile")
    public JAXBElement<GetCertificateProfile> createGetCertificateProfile(GetCertificateProfile value) {
        return new JAXBElement<GetCertificateProfile>(_GetCertificateProfile_QNAME, GetCertificateProfile.class, null, value);
    }

    /**
     * The generic parameter of the returned JAXBElement matches both the parameter type and the
     * class literal. getValue() therefore yields a GetCertificateProfileResponse with no cast
     * needed.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetCertificateProfileResponse")
    public JAXBElement<GetCertificateProfileResponse> createGetCertificateProfileResponse(GetCertificateProfileResponse value) {
        return new JAXBElement<GetCertificateProfileResponse>(_GetCertificateProfileResponse_QNAME, GetCertificateProfileResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "CertificateProfileCreateRequest")
    public JAXBElement<CertificateProfileCreateRequest> createCertificateProfileCreateRequest(CertificateProfileCreateRequest value) {
        return new JAXBElement<CertificateProfileCreateRequest>(_CertificateProfileCreateRequest_QNAME, CertificateProfileCreateRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "CertificateProfileException")
    public JAXBElement<CertificateProfileException> createCertificateProfileException(CertificateProfileException value) {
        return new JAXBElement<CertificateProfileException>(_CertificateProfileException_QNAME, CertificateProfileException.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "CertificateProfileCreateRequestResponse")
    public JAXBElement<CertificateProfileCreateRequestResponse> createCertificateProfileCreateRequestResponse(CertificateProfileCreateRequestResponse value) {
        return new JAXBElement<CertificateProfileCreateRequestResponse>(_CertificateProfileCreateRequestResponse_QNAME, CertificateProfileCreateRequestResponse.class, null, value);
    }

    /**
     * Codelist factories. TPMCodelist and TPMCodeListProperty, at the end of this run, are the
     * only codelist types without an element wrapper.
     */
    public DeleteCodelist createDeleteCodelist() {
        return new DeleteCodelist();
    }

    public GetCodelist createGetCodelist() {
        return new GetCodelist();
    }

    public DeleteCodelistResponse createDeleteCodelistResponse() {
        return new DeleteCodelistResponse();
    }

    public GetAllCodelistsResponse createGetAllCodelistsResponse() {
        return new GetAllCodelistsResponse();
    }

    public CodelistException createCodelistException() {
        return new CodelistException();
    }

    public CodelistCreateRequestResponse createCodelistCreateRequestResponse() {
        return new CodelistCreateRequestResponse();
    }

    public CodelistUpdateRequestResponse createCodelistUpdateRequestResponse() {
        return new CodelistUpdateRequestResponse();
    }

    public CodelistUpdateRequest createCodelistUpdateRequest() {
        return new CodelistUpdateRequest();
    }

    public CodelistCreateRequest createCodelistCreateRequest() {
        return new CodelistCreateRequest();
    }

    public GetAllCodelists createGetAllCodelists() {
        return new GetAllCodelists();
    }

    public GetCodelistResponse createGetCodelistResponse() {
        return new GetCodelistResponse();
    }

    public TPMCodelist createTPMCodelist() {
        return new TPMCodelist();
    }

    public TPMCodeListProperty createTPMCodeListProperty() {
        return new TPMCodeListProperty();
    }

    /**
     * The value passes through unchecked, as it does in every wrapper. The JAXBElement constructor
     * requires only the name and the declared type, and both are constants here, so a null value
     * still yields a wrapper.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "CodelistCreateRequest")
    public JAXBElement<CodelistCreateRequest> createCodelistCreateRequest(CodelistCreateRequest value) {
        return new JAXBElement<CodelistCreateRequest>(_CodelistCreateRequest_QNAME, CodelistCreateRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "CodelistUpdateRequest")
    public JAXBElement<CodelistUpdateRequest> createCodelistUpdateRequest(CodelistUpdateRequest value) {
        return new JAXBElement<CodelistUpdateRequest>(_CodelistUpdateRequest_QNAME, CodelistUpdateRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "CodelistCreateRequestResponse")
    public JAXBElement<CodelistCreateRequestResponse> createCodelistCreateRequestResponse(CodelistCreateRequestResponse value) {
        return new JAXBElement<CodelistCreateRequestResponse>(_CodelistCreateRequestResponse_QNAME, CodelistCreateRequestResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "CodelistUpdateRequestResponse")
    public JAXBElement<CodelistUpdateRequestResponse> createCodelistUpdateRequestResponse(CodelistUpdateRequestResponse value) {
        return new JAXBElement<CodelistUpdateRequestResponse>(_CodelistUpdateRequestResponse_QNAME, CodelistUpdateRequestResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetCodelistResponse")
    public JAXBElement<GetCodelistResponse> createGetCodelistResponse(GetCodelistResponse value) {
        return new JAXBElement<GetCodelistResponse>(_GetCodelistResponse_QNAME, GetCodelistResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAllCodelists")
    public JAXBElement<GetAllCodelists> createGetAllCodelists(GetAllCodelists value) {
        return new JAXBElement<GetAllCodelists>(_GetAllCodelists_QNAME, GetAllCodelists.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetCodelist")
    public JAXBElement<GetCodelist> createGetCodelist(GetCodelist value) {
        return new JAXBElement<GetCodelist>(_GetCodelist_QNAME, GetCodelist.class, null, value);
    }

    /**
     * Delete requests are wrapped the same way as reads. No wrapper in this class inspects,
     * validates or copies fields of its value before wrapping it.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "DeleteCodelist")
    public JAXBElement<DeleteCodelist> createDeleteCodelist(DeleteCodelist value) {
        return new JAXBElement<DeleteCodelist>(_DeleteCodelist_QNAME, DeleteCodelist.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "CodelistException")
    public JAXBElement<CodelistException> createCodelistException(CodelistException value) {
        return new JAXBElement<CodelistException>(_CodelistException_QNAME, CodelistException.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "DeleteCodelistResponse")
    public JAXBElement<DeleteCodelistResponse> createDeleteCodelistResponse(DeleteCodelistResponse value) {
        return new JAXBElement<DeleteCodelistResponse>(_DeleteCodelistResponse_QNAME, DeleteCodelistResponse.class, null, value);
    }

    /**
     * GetAllCodelistsResponse is the last codelist declaration, completing eleven wrappers for
     * eleven codelist constants.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAllCodelistsResponse")
    public JAXBElement<GetAllCodelistsResponse> createGetAllCodelistsResponse(GetAllCodelistsResponse value) {
        return new JAXBElement<GetAllCodelistsResponse>(_GetAllCodelistsResponse_QNAME, GetAllCodelistsResponse.class, null, value);
    }

    /**
     * Functional profile factories. FpFieldValue, FunctionaProfileFieldValues and
     * TPMFunctionalProfile close this run and have no element wrapper in this class.
     */
    public FunctionalProfileCreateRequestResponse createFunctionalProfileCreateRequestResponse() {
        return new FunctionalProfileCreateRequestResponse();
    }

    public GetAllFunctionalProfiles createGetAllFunctionalProfiles() {
        return new GetAllFunctionalProfiles();
    }

    public GetAllFunctionalProfilesResponse createGetAllFunctionalProfilesResponse() {
        return new GetAllFunctionalProfilesResponse();
    }

    public DeleteFunctionalProfileResponse createDeleteFunctionalProfileResponse() {
        return new DeleteFunctionalProfileResponse();
    }

    public FunctionalProfileCreateRequest createFunctionalProfileCreateRequest() {
        return new FunctionalProfileCreateRequest();
    }

    public FunctionalProfileException createFunctionalProfileException() {
        return new FunctionalProfileException();
    }

    public GetFunctionalProfile createGetFunctionalProfile() {
        return new GetFunctionalProfile();
    }

    public FunctionalProfileUpdateRequest createFunctionalProfileUpdateRequest() {
        return new FunctionalProfileUpdateRequest();
    }

    public FunctionalProfileUpdateRequestResponse createFunctionalProfileUpdateRequestResponse() {
        return new FunctionalProfileUpdateRequestResponse();
    }

    public DeleteFunctionalProfile createDeleteFunctionalProfile() {
        return new DeleteFunctionalProfile();
    }

    public GetFunctionalProfileResponse createGetFunctionalProfileResponse() {
        return new GetFunctionalProfileResponse();
    }

    public FpFieldValue createFpFieldValue() {
        return new FpFieldValue();
    }

    public FunctionaProfileFieldValues createFunctionaProfileFieldValues() {
        return new FunctionaProfileFieldValues();
    }

    public TPMFunctionalProfile createTPMFunctionalProfile() {
        return new TPMFunctionalProfile();
    }

    /**
     * Functional profile wrappers start here, in the same order as their constants. Each passes
     * the class literal of its own parameter type as the declared type.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "FunctionalProfileUpdateRequest")
    public JAXBElement<FunctionalProfileUpdateRequest> createFunctionalProfileUpdateRequest(FunctionalProfileUpdateRequest value) {
        return new JAXBElement<FunctionalProfileUpdateRequest>(_FunctionalProfileUpdateRequest_QNAME, FunctionalProfileUpdateRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "DeleteFunctionalProfile")
    public JAXBElement<DeleteFunctionalProfile> createDeleteFunctionalProfile(DeleteFunctionalProfile value) {
        return new JAXBElement<DeleteFunctionalProfile>(_DeleteFunctionalProfile_QNAME, DeleteFunctionalProfile.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetFunctionalProfileResponse")
    public JAXBElement<GetFunctionalProfileResponse> createGetFunctionalProfileResponse(GetFunctionalProfileResponse value) {
        return new JAXBElement<GetFunctionalProfileResponse>(_GetFunctionalProfileResponse_QNAME, GetFunctionalProfileResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "FunctionalProfileUpdateRequestResponse")
    public JAXBElement<FunctionalProfileUpdateRequestResponse> createFunctionalProfileUpdateRequestResponse(FunctionalProfileUpdateRequestResponse value) {
        return new JAXBElement<FunctionalProfileUpdateRequestResponse>(_FunctionalProfileUpdateRequestResponse_QNAME, FunctionalProfileUpdateRequestResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "FunctionalProfileCreateRequestResponse")
    public JAXBElement<FunctionalProfileCreateRequestResponse> createFunctionalProfileCreateRequestResponse(FunctionalProfileCreateRequestResponse value) {
        return new JAXBElement<FunctionalProfileCreateRequestResponse>(_FunctionalProfileCreateRequestResponse_QNAME, FunctionalProfileCreateRequestResponse.class, null, value);
    }

    /**
     * FunctionalProfileException is declared as a global element in the shared namespace, like the
     * exception elements of the other groups. An unmarshaller meeting it returns a JAXBElement
     * around this type.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "FunctionalProfileException")
    public JAXBElement<FunctionalProfileException> createFunctionalProfileException(FunctionalProfileException value) {
        return new JAXBElement<FunctionalProfileException>(_FunctionalProfileException_QNAME, FunctionalProfileException.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetFunctionalProfile")
    public JAXBElement<GetFunctionalProfile> createGetFunctionalProfile(GetFunctionalProfile value) {
        return new JAXBElement<GetFunctionalProfile>(_GetFunctionalProfile_QNAME, GetFunctionalProfile.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "DeleteFunctionalProfileResponse")
    public JAXBElement<DeleteFunctionalProfileResponse> createDeleteFunctionalProfileResponse(DeleteFunctionalProfileResponse value) {
        return new JAXBElement<DeleteFunctionalProfileResponse>(_DeleteFunctionalProfileResponse_QNAME, DeleteFunctionalProfileResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "FunctionalProfileCreateRequest")
    public JAXBElement<FunctionalProfileCreateRequest> createFunctionalProfileCreateRequest(FunctionalProfileCreateRequest value) {
        return new JAXBElement<FunctionalProfileCreateRequest>(_FunctionalProfileCreateRequest_QNAME, FunctionalProfileCreateRequest.class, null, value);
    }

    /**
     * A GetAllFunctionalProfiles request is wrapped with its own constant. Its paired reply is
     * produced by the next method, which passes the ...Response constant and the reply type.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAllFunctionalProfiles")
    public JAXBElement<GetAllFunctionalProfiles> createGetAllFunctionalProfiles(GetAllFunctionalProfiles value) {
        return new JAXBElement<GetAllFunctionalProfiles>(_GetAllFunctionalProfiles_QNAME, GetAllFunctionalProfiles.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAllFunctionalProfilesResponse")
    public JAXBElement<GetAllFunctionalProfilesResponse> createGetAllFunctionalProfilesResponse(GetAllFunctionalProfilesResponse value) {
        return new JAXBElement<GetAllFunctionalProfilesResponse>(_GetAllFunctionalProfilesResponse_QNAME, GetAllFunctionalProfilesResponse.class, null, value);
    }

    /**
     * Partner factories. TPMDocument, TPMPartnerContact, TPMMessage, TPMIdentity and TPMPartner
     * close this run without element wrappers.
     */
    public PartnerCreateRequest createPartnerCreateRequest() {
        return new PartnerCreateRequest();
    }

    public DeletePartnerResponse createDeletePartnerResponse() {
        return new DeletePartnerResponse();
    }

    public PartnerException createPartnerException() {
        return new PartnerException();
    }

    public PartnerUpdateRequestResponse createPartnerUpdateRequestResponse() {
        return new PartnerUpdateRequestResponse();
    }

    public GetPartner createGetPartner() {
        return new GetPartner();
    }

    public PartnerUpdateRequest createPartnerUpdateRequest() {
        return new PartnerUpdateRequest();
    }

    public DeletePartner createDeletePartner() {
        return new DeletePartner();
    }

    public PartnerCreateRequestResponse createPartnerCreateRequestResponse() {
        return new PartnerCreateRequestResponse();
    }

    public GetAllPartnersResponse createGetAllPartnersResponse() {
        return new GetAllPartnersResponse();
    }

    public GetPartnerResponse createGetPartnerResponse() {
        return new GetPartnerResponse();
    }

    public GetAllPartners createGetAllPartners() {
        return new GetAllPartners();
    }

    public TPMDocument createTPMDocument() {
        return new TPMDocument();
    }

    public TPMPartnerContact createTPMPartnerContact() {
        return new TPMPartnerContact();
    }

    public TPMMessage createTPMMessage() {
        return new TPMMessage();
    }

    public TPMIdentity createTPMIdentity() {
        return new TPMIdentity();
    }

    public TPMPartner createTPMPartner() {
        return new TPMPartner();
    }

    /**
     * Partner wrappers start here and follow the partner constants in order. Each one passes the
     * constant whose local part equals the name in its annotation.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "DeletePartner")
    public JAXBElement<DeletePartner> createDeletePartner(DeletePartner value) {
        return new JAXBElement<DeletePartner>(_DeletePartner_QNAME, DeletePartner.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "PartnerCreateRequestResponse")
    public JAXBElement<PartnerCreateRequestResponse> createPartnerCreateRequestResponse(PartnerCreateRequestResponse value) {
        return new JAXBElement<PartnerCreateRequestResponse>(_PartnerCreateRequestResponse_QNAME, PartnerCreateRequestResponse.class, null, value);
    }

    /**
     * For example, marshalling createGetPartner(p) writes p's fields inside a GetPartner element
     * in the API namespace. The marshaller chooses the namespace prefix, because the constant sets
     * none.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetPartner")
    public JAXBElement<GetPartner> createGetPartner(GetPartner value) {
        return new JAXBElement<GetPartner>(_GetPartner_QNAME, GetPartner.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "PartnerUpdateRequest")
    public JAXBElement<PartnerUpdateRequest> createPartnerUpdateRequest(PartnerUpdateRequest value) {
        return new JAXBElement<PartnerUpdateRequest>(_PartnerUpdateRequest_QNAME, PartnerUpdateRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAllPartners")
    public JAXBElement<GetAllPartners> createGetAllPartners(GetAllPartners value) {
        return new JAXBElement<GetAllPartners>(_GetAllPartners_QNAME, GetAllPartners.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetPartnerResponse")
    public JAXBElement<GetPartnerResponse> createGetPartnerResponse(GetPartnerResponse value) {
        return new JAXBElement<GetPartnerResponse>(_GetPartnerResponse_QNAME, GetPartnerResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAllPartnersResponse")
    public JAXBElement<GetAllPartnersResponse> createGetAllPartnersResponse(GetAllPartnersResponse value) {
        return new JAXBElement<GetAllPartnersResponse>(_GetAllPartnersResponse_QNAME, GetAllPartnersResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "PartnerCreateRequest")
    public JAXBElement<PartnerCreateRequest> createPartnerCreateRequest(PartnerCreateRequest value) {
        return new JAXBElement<PartnerCreateRequest>(_PartnerCreateRequest_QNAME, PartnerCreateRequest.class, null, value);
    }

    /**
     * PartnerException gets the same global-scope wrapper as the other exception elements. Nothing
     * here connects it to a particular partner operation.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "PartnerException")
    public JAXBElement<PartnerException> createPartnerException(PartnerException value) {
        return new JAXBElement<PartnerException>(_PartnerException_QNAME, PartnerException.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "PartnerUpdateRequestResponse")
    public JAXBElement<PartnerUpdateRequestResponse> createPartnerUpdateRequestResponse(PartnerUpdateRequestResponse value) {
        return new JAXBElement<PartnerUpdateRequestResponse>(_PartnerUpdateRequestResponse_QNAME, PartnerUpdateRequestResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "DeletePartnerResponse")
    public JAXBElement<DeletePartnerResponse> createDeletePartnerResponse(DeletePartnerResponse value) {
        return new JAXBElement<DeletePartnerResponse>(_DeletePartnerResponse_QNAME, DeletePartnerResponse.class, null, value);
    }

    /**
     * Template factories. TPMTemplate and TPMTemplateProperty, at the end of this run, are the
     * template types that have no element wrapper.
     */
    public TemplateCreateRequest createTemplateCreateRequest() {
        return new TemplateCreateRequest();
    }

    public GetAllTemplates createGetAllTemplates() {
        return new GetAllTemplates();
    }

    public TemplateException createTemplateException() {
        return new TemplateException();
    }

    public DeleteTemplate createDeleteTemplate() {
        return new DeleteTemplate();
    }

    public GetTemplateResponse createGetTemplateResponse() {
        return new GetTemplateResponse();
    }

    public GetAllTemplatesResponse createGetAllTemplatesResponse() {
        return new GetAllTemplatesResponse();
    }

    public TemplateUpdateRequestResponse createTemplateUpdateRequestResponse() {
        return new TemplateUpdateRequestResponse();
    }

    public DeleteTemplateResponse createDeleteTemplateResponse() {
        return new DeleteTemplateResponse();
    }

    public TemplateUpdateRequest createTemplateUpdateRequest() {
        return new TemplateUpdateRequest();
    }

    public GetTemplate createGetTemplate() {
        return new GetTemplate();
    }

    public TemplateCreateRequestResponse createTemplateCreateRequestResponse() {
        return new TemplateCreateRequestResponse();
    }

    public TPMTemplate createTPMTemplate() {
        return new TPMTemplate();
    }

    public TPMTemplateProperty createTPMTemplateProperty() {
        return new TPMTemplateProperty();
    }

    /**
     * Template wrappers begin here. Like every wrapper, each one builds a new JAXBElement with
     * global scope and the matching constant.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "DeleteTemplateResponse")
    public JAXBElement<DeleteTemplateResponse> createDeleteTemplateResponse(DeleteTemplateResponse value) {
        return new JAXBElement<DeleteTemplateResponse>(_DeleteTemplateResponse_QNAME, DeleteTemplateResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "TemplateUpdateRequest")
    public JAXBElement<TemplateUpdateRequest> createTemplateUpdateRequest(TemplateUpdateRequest value) {
        return new JAXBElement<TemplateUpdateRequest>(_TemplateUpdateRequest_QNAME, TemplateUpdateRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAllTemplatesResponse")
    public JAXBElement<GetAllTemplatesResponse> createGetAllTemplatesResponse(GetAllTemplatesResponse value) {
        return new JAXBElement<GetAllTemplatesResponse>(_GetAllTemplatesResponse_QNAME, GetAllTemplatesResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "TemplateUpdateRequestResponse")
    public JAXBElement<TemplateUpdateRequestResponse> createTemplateUpdateRequestResponse(TemplateUpdateRequestResponse value) {
        return new JAXBElement<TemplateUpdateRequestResponse>(_TemplateUpdateRequestResponse_QNAME, TemplateUpdateRequestResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetTemplateResponse")
    public JAXBElement<GetTemplateResponse> createGetTemplateResponse(GetTemplateResponse value) {
        return new JAXBElement<GetTemplateResponse>(_GetTemplateResponse_QNAME, GetTemplateResponse.class, null, value);
    }

    /**
     * The annotation names GetTemplate, and the wrapper passes _GetTemplate_QNAME, whose local
     * part is also GetTemplate. Keeping the two equal is what lets a document written through this
     * wrapper be read back through the same declaration.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetTemplate")
    public JAXBElement<GetTemplate> createGetTemplate(GetTemplate value) {
        return new JAXBElement<GetTemplate>(_GetTemplate_QNAME, GetTemplate.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "TemplateCreateRequestResponse")
    public JAXBElement<TemplateCreateRequestResponse> createTemplateCreateRequestResponse(TemplateCreateRequestResponse value) {
        return new JAXBElement<TemplateCreateRequestResponse>(_TemplateCreateRequestResponse_QNAME, TemplateCreateRequestResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "GetAllTemplates")
    public JAXBElement<GetAllTemplates> createGetAllTemplates(GetAllTemplates value) {
        return new JAXBElement<GetAllTemplates>(_GetAllTemplates_QNAME, GetAllTemplates.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "TemplateCreateRequest")
    public JAXBElement<TemplateCreateRequest> createTemplateCreateRequest(TemplateCreateRequest value) {
        return new JAXBElement<TemplateCreateRequest>(_TemplateCreateRequest_QNAME, TemplateCreateRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "DeleteTemplate")
    public JAXBElement<DeleteTemplate> createDeleteTemplate(DeleteTemplate value) {
        return new JAXBElement<DeleteTemplate>(_DeleteTemplate_QNAME, DeleteTemplate.class, null, value);
    }

    /**
     * TemplateException is the final declaration. With it, each of the 68 name constants is used
     * by exactly one wrapper in the class.
     */
    @XmlElementDecl(namespace = "http://sap.com/aii/b2b/tpm/api/", name = "TemplateException")
    public JAXBElement<TemplateException> createTemplateException(TemplateException value) {
        return new JAXBElement<TemplateException>(_TemplateException_QNAME, TemplateException.class, null, value);
    }

}
