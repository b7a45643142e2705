package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetAllAgreements complex type.
 * <p>Has no fields: the request asks for every object of its kind.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAllAgreements")
public class GetAllAgreements {


}
