// Stand-in for SAP JCo (com.sap.conn.jco, not served): holds the one registered destination data provider.
package com.sap.conn.jco.ext;

public final class Environment {

    private static DestinationDataProvider destinationDataProvider;

    private Environment() {
    }

    /**
     * Only one provider can be registered; a second registration throws IllegalStateException.
     */
    public static synchronized void registerDestinationDataProvider(DestinationDataProvider provider) {
        if (destinationDataProvider != null) {
            throw new IllegalStateException("DestinationDataProvider already registered");
        }
        destinationDataProvider = provider;
    }
}
