/**
 * Sets the XML namespace for the JAXB types declared in this package.
 */
@XmlSchema(namespace = "http://garravan.com/irt/prod/ws/")
package com.garravan.irt.pro.integration.directoryutils.ws;

import jakarta.xml.bind.annotation.XmlSchema;
