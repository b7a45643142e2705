/*
 * Tag entity with Lombok-generated accessors, toString, a builder and constructors, plus a
 * constructor that sets only the name.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.ctt.tag.TagScope;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Model representation of Tag
 */
@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Tag extends AbstractEntity {

    private String name;
    private String description;
    private Date creationDate;
    private String createdBy;
    private boolean technical;
    private TagScope tagScope;
    /**
     * Jackson ignores this field, so the organization is left out of JSON that is written or read.
     */
    @JsonIgnore
    private String organizationId;
    /**
     * This is a wrapper Boolean, so unlike technical it can be null when unset.
     */
    private Boolean relatedToTaggingRule;

    public Tag(String name) {
        this.name = name;
    }
}
