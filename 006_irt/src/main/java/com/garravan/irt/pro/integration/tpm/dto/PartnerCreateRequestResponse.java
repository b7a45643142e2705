package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PartnerCreateRequestResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartnerCreateRequestResponse")
public class PartnerCreateRequestResponse {


}
