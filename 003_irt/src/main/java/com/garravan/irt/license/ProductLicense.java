package com.garravan.irt.license;

import java.io.Serializable;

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

    @ToString.Exclude
    private String secretKey;

    /**
     * Copy of the given license with another id and secret key, e.g. masked ones for display.
     */
    public ProductLicense(ProductLicense productLicense, String id, String secretKey) {
        this.webApplicationId = productLicense.getWebApplicationId();
        this.id = id;
        this.secretKey = secretKey;
    }
}
