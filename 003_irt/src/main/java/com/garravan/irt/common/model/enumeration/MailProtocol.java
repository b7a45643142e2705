/*
 * Two mail transport constants, smtp and smtps; renaming either changes the endpoint URL built
 * from it.
 */
package com.garravan.irt.common.model.enumeration;

/**
 * Lower case on purpose: name() is the scheme of the Camel mail endpoint URL.
 */
public enum MailProtocol {

    smtp,
    smtps
}
