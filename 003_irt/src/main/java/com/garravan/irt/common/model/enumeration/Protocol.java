/*
 * Two web protocols, http and https; renaming either changes every URL scheme built from it.
 */
package com.garravan.irt.common.model.enumeration;

/**
 * Lower case on purpose: name() is used as the URL scheme.
 */
public enum Protocol {

    http,
    https
}
