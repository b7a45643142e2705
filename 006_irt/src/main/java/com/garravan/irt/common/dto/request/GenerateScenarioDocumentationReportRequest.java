/*
 * Request bean holding a tracked object id and an SVG image string, with Lombok constructors and
 * accessors.
 */
package com.garravan.irt.common.dto.request;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class GenerateScenarioDocumentationReportRequest {
    private String trackedObjectId;
    private String svgImage;

    /**
     * Prints the image only as its length, 0 when null. A 5000-character SVG shows as "svgImage
     * size=5000".
     */
    @Override
    public String toString() {
        return "GenerateScenarioDocumentationReportRequest{" +
               "trackedObjectId='" + trackedObjectId + '\'' +
               ", svgImage size=" + (svgImage != null ? svgImage.length() : 0) +
               '}';
    }
}
