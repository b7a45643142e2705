// Stand-in for SAP JCo (com.sap.conn.jco, not served): supplies connection properties per destination name.
package com.sap.conn.jco.ext;

import java.util.Properties;

public interface DestinationDataProvider {

    Properties getDestinationProperties(String destinationName);
}
