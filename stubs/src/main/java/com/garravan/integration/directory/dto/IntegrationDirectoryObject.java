// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

import com.garravan.integration.directory.dto.global.LONGDescription;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Base of the directory objects: master language, descriptions and the object's id as text.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public abstract class IntegrationDirectoryObject {

    private String masterLanguage;
    private List<LONGDescription> description = new ArrayList<>();

    /**
     * The toString form of the object's id, or null when the object has no id.
     */
    @JsonIgnore
    public abstract String getIdAsString();

    protected static String idAsString(Object id) {
        return id != null ? id.toString() : null;
    }
}
