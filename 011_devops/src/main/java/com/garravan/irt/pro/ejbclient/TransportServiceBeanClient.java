package com.garravan.irt.pro.ejbclient;

import org.springframework.stereotype.Component;

/**
 * Client of the PI/PO transport service EJB. Its presence, with ChangeListMgmtBeanClient, enables
 * the changelist handling of PI transports; no call goes through it yet.
 */
@Component
public class TransportServiceBeanClient {
}
