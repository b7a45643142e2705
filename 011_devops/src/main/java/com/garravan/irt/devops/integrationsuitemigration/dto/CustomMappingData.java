/*
 * Carries one migration object's custom-mapping data: its type, source and target technical and
 * displayed names, and its sender metadata URLs as nested source/target URL pairs. The target
 * fields are marked @JsonIgnore, so Jackson leaves them out of JSON under their own names. The
 * public old/new getters are still picked up by Jackson, so the stored target values appear under
 * those derived property names instead.
 */
package com.garravan.irt.devops.integrationsuitemigration.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CustomMappingData {

    private TrackedObjectType objectType;

    private String sourceTechnicalName;
    @JsonIgnore
    private String targetTechnicalName;

    private String sourceDisplayedName;
    @JsonIgnore
    private String targetDisplayedName;

    private List<UrlObject> senderMetadataUrls;

    /**
     * Creates the list on first use, so callers never get null and any URLs they add to it stay on
     * this object.
     */
    public List<UrlObject> getSenderMetadataUrls() {
        if (senderMetadataUrls == null) {
            senderMetadataUrls = new ArrayList<>();
        }
        return senderMetadataUrls;
    }

    public String getOldTargetTechnicalName() {
        return targetTechnicalName;
    }

    public String getNewTargetTechnicalName() {
        return targetTechnicalName;
    }

    public String getOldTargetDisplayedName() {
        return targetDisplayedName;
    }

    public String getNewTargetDisplayedName() {
        return targetDisplayedName;
    }

    @Getter
    @Setter
    @ToString
    public static class UrlObject {

        private String sourceUrl;
        @JsonIgnore
        private String targetUrl;

        public String getOldTargetUrl() {
            return targetUrl;
        }

        public String getNewTargetUrl() {
            return targetUrl;
        }
    }
}
