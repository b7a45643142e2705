package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for StackTraceElement complex type.
 * <p>Has no fields; the service sends stack trace entries as empty elements. It lives in this package so that ObjectFactory can create it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StackTraceElement")
public class StackTraceElement {


}
