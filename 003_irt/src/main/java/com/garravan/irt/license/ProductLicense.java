/*
 * A mutable, serializable license bean holding end dates for each module, numeric limits, the
 * licensed platforms and a signature. Lombok generates its accessors and toString. The copy
 * constructor derives a variant that keeps every value except the id and secret key, which are
 * replaced by the arguments.
 */
package com.garravan.irt.license;

import com.garravan.irt.common.model.enumeration.Platform;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Product license of an organization as issued, stored as JSON in IrtLicense.licenseData.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class ProductLicense implements Serializable {

    private String id;

    // id of the web application the license was issued for
    private String webApplicationId;

    /**
     * This field is left out of the Lombok toString output, so printing the license does not show
     * the key.
     */
    @ToString.Exclude
    private String secretKey;

    // end dates of the licensed modules; a module without an end date is not licensed
    private Date testingEndDate;
    private Date migrationEndDate;
    private Date devOpsEndDate;
    private Date replicationEndDate;
    private Date monitoringEndDate;
    private Date documentationEndDate;
    private Date gitIntegrationEndDate;

    /**
     * The limits are primitive ints, so an unset limit reads as 0 rather than null.
     */
    private int maxAgentsCount;
    private int maxSystemsWithGitIntegrationCount;
    private int maxSystemsForMonitoringCount;
    private int maxDevelopmentTicketsCount;
    private int maxMigrationTicketsCount;

    /**
     * Starts as an empty, insertion-ordered set, so a license made with the no-argument
     * constructor has no null platforms until a setter replaces the set.
     */
    private Set<Platform> platforms = new LinkedHashSet<>();

    // issuer's signature over the license data
    @ToString.Exclude
    private String signature;

    /**
     * Copy of the given license with another id and secret key, e.g. masked ones for display.
     */
    public ProductLicense(ProductLicense productLicense, String id, String secretKey) {
        this.webApplicationId = productLicense.getWebApplicationId();
        this.id = id;
        this.secretKey = secretKey;
        // Date objects are shared with the source, not copied, so mutating a Date through either
        // license changes both.
        this.testingEndDate = productLicense.getTestingEndDate();
        this.migrationEndDate = productLicense.getMigrationEndDate();
        this.devOpsEndDate = productLicense.getDevOpsEndDate();
        this.replicationEndDate = productLicense.getReplicationEndDate();
        this.monitoringEndDate = productLicense.getMonitoringEndDate();
        this.documentationEndDate = productLicense.getDocumentationEndDate();
        this.gitIntegrationEndDate = productLicense.getGitIntegrationEndDate();
        this.maxAgentsCount = productLicense.getMaxAgentsCount();
        this.maxSystemsWithGitIntegrationCount = productLicense.getMaxSystemsWithGitIntegrationCount();
        this.maxSystemsForMonitoringCount = productLicense.getMaxSystemsForMonitoringCount();
        this.maxDevelopmentTicketsCount = productLicense.getMaxDevelopmentTicketsCount();
        this.maxMigrationTicketsCount = productLicense.getMaxMigrationTicketsCount();
        // The copy gets its own set, so adding or removing platforms on it leaves the source
        // untouched. A null set in the source becomes an empty one here.
        this.platforms = productLicense.getPlatforms() != null ? new LinkedHashSet<>(productLicense.getPlatforms()) : new LinkedHashSet<>();
        this.signature = productLicense.getSignature();
    }
}
