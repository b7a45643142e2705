/*
 * Supplies JCo with connection settings per system id. changeProperties builds a fresh Properties
 * from an agent and replaces the map entry, and getDestinationProperties hands JCo a copy of the
 * current entry. The concurrent map lets one thread update agents while JCo reads on another.
 */
package com.garravan.irt.pro.integration.jco;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.util.cipher.GarravanCipher;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

/**
 * JCo destinations kept in memory, one per agent, named by the agent's system id. JCo asks for the
 * properties each time it opens a destination, so a change takes effect on the next connection.
 */
@Slf4j
public class InMemoryDestinationDataProvider implements DestinationDataProvider {

    public static final String JCO_ASHOST = "jco.client.ashost";
    public static final String JCO_USER = "jco.client.user";
    public static final String JCO_PASSWD = "jco.client.passwd";
    public static final String JCO_LANG = "jco.client.lang";

    /**
     * Entries are only ever replaced whole, never edited in place, so a reader sees either the old
     * or the new settings.
     */
    private final Map<String, Properties> destinations = new ConcurrentHashMap<>();

    /**
     * Returns a copy, or null for an unknown destination as JCo expects.
     */
    @Override
    public Properties getDestinationProperties(String destinationName) {
        Properties properties = destinations.get(destinationName);
        if (properties == null) {
            return null;
        }
        // The copy keeps whatever JCo does with the returned object away from the stored entry.
        Properties copy = new Properties();
        copy.putAll(properties);
        return copy;
    }

    /**
     * Sets the destination of the agent from its host and credentials (password decrypted).
     */
    public void changeProperties(Agent agent) {
        Properties properties = new Properties();
        properties.setProperty(JCO_ASHOST, agent.getHost());
        // User and password are left out when null, so the destination then has no such key rather
        // than an empty value.
        if (agent.getUsername() != null) {
            properties.setProperty(JCO_USER, agent.getUsername());
        }
        if (agent.getPassword() != null) {
            properties.setProperty(JCO_PASSWD, GarravanCipher.create().decrypt(agent.getPassword()));
        }
        properties.setProperty(JCO_LANG, "en");
        destinations.put(agent.getSystemId(), properties);
        log.info("JCo destination {} is set to host {}", agent.getSystemId(), agent.getHost());
    }
}
