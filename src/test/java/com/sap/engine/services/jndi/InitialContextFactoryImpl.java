// Test stand-in for the JNDI provider of SAP PI/PO (not served): answers lookups from a map per provider url.
package com.sap.engine.services.jndi;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

public class InitialContextFactoryImpl implements InitialContextFactory {

    /**
     * Objects bound per provider url, then per name.
     */
    public static final Map<String, Map<String, Object>> BINDINGS = new ConcurrentHashMap<>();
    /**
     * The last environment a context was asked for, per provider url.
     */
    public static final Map<String, Map<Object, Object>> ENVIRONMENTS = new ConcurrentHashMap<>();

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        String providerUrl = String.valueOf(environment.get(Context.PROVIDER_URL));
        ENVIRONMENTS.put(providerUrl, new Hashtable<Object, Object>(environment));
        Map<String, Object> bindings = BINDINGS.getOrDefault(providerUrl, Map.of());
        return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Context.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "lookup":
                    Object bound = bindings.get(String.valueOf(args[0]));
                    if (bound == null) {
                        throw new NameNotFoundException(args[0] + " is not bound at " + providerUrl);
                    }
                    return bound;
                case "getEnvironment":
                    return environment;
                case "close":
                    return null;
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }
}
