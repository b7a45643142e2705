/*
 * Bundles an XSLT stylesheet's bytes with the template id and name they belong to, built through
 * the generated three-argument of factory.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.xslt;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor(staticName = "of")
public class XsltData {

    private String migrationTemplateId;

    private String migrationTemplateName;

    private byte[] xsltPayload;

    /**
     * This two-argument form leaves the template id null.
     */
    @Deprecated
    public static XsltData of(String migrationTemplateName, byte[] xsltPayload) {
        return XsltData.of(null, migrationTemplateName, xsltPayload);
    }
}
