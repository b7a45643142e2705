// Stand-in for the JNDI provider of SAP PI/PO (not served): answers the JMS names with the PI JMS server at the provider url, an AMQP broker there.
package com.sap.engine.services.jndi;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.apache.qpid.jms.JmsConnectionFactory;
import org.apache.qpid.jms.JmsQueue;

/**
 * The provider url is "host:port" (or "host") of the PI JMS server; the connection factory name is
 * answered with a queue connection factory of the AMQP broker at that address, the queue name with
 * the broker's queue named as the last part of the name (IRTAgentQueue).
 */
public class InitialContextFactoryImpl implements InitialContextFactory {

    static final String QUEUE_CONNECTION_FACTORY = "jmsfactory/garravanIrtVP/IRTAgentFactory";
    static final String QUEUE = "jmsqueues/garravanIrtVP/IRTAgentQueue";

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        String providerUrl = String.valueOf(environment.get(Context.PROVIDER_URL));
        return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Context.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "lookup":
                    String name = String.valueOf(args[0]);
                    if (QUEUE_CONNECTION_FACTORY.equals(name)) {
                        return new JmsConnectionFactory("amqp://" + providerUrl);
                    } else if (QUEUE.equals(name)) {
                        return new JmsQueue(name.substring(name.lastIndexOf('/') + 1));
                    }
                    throw new NameNotFoundException(name + " is not bound at " + providerUrl);
                case "getEnvironment":
                    return environment;
                case "close":
                    return null;
                // Any other Context method, such as bind, rebind or list, throws
                // UnsupportedOperationException in this stub, whereas a context from a JNDI naming
                // server supports them.
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }
}
