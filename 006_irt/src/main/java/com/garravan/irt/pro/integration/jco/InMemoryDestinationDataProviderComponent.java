/*
 * Spring component, created only when the SAP JCo library is on the classpath, that owns one
 * in-memory destination data provider and registers it with the JCo environment once after
 * construction.
 */
package com.garravan.irt.pro.integration.jco;

import com.sap.conn.jco.JCo;
import com.sap.conn.jco.ext.Environment;

import jakarta.annotation.PostConstruct;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@ConditionalOnClass(JCo.class)
public class InMemoryDestinationDataProviderComponent {

    @Getter
    private final InMemoryDestinationDataProvider inMemoryDestinationDataProvider = new InMemoryDestinationDataProvider();

    @PostConstruct
    public void registerInMemoryDestinationDataProvider() {
        // JCo accepts only one registered destination data provider and reports a second
        // registration with IllegalStateException; it is logged, not rethrown, so the bean still
        // starts.
        try {
            Environment.registerDestinationDataProvider(inMemoryDestinationDataProvider);
        } catch (IllegalStateException ex) {
            log.error("Error in registerDestinationDataProvider: ", ex);
        }
    }
}
