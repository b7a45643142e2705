/*
 * Holds the filters for a tag search within one organization, whose id goes to the
 * AbstractEntitySearchCriteria constructor. Instances come from the one-argument constructor plus
 * setters, or from builder(organizationId), which presets the organization on the Lombok builder
 * generated from the full constructor. copyTagSearchCriteria duplicates an existing instance.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.ctt.tag.TagScope;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TagSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> tagIds;

    private String name;

    /**
     * This is a Boolean, so null stays distinct from false; the one-argument constructor leaves
     * this and every other filter null.
     */
    private Boolean technical;

    private TagScope tagScope;

    public TagSearchCriteria(String organizationId) {
        super(organizationId);
    }

    @Builder(builderMethodName = "hiddenBuilder", toBuilder = true)
    public TagSearchCriteria(String organizationId, List<String> tagIds, String name, Boolean technical,
            TagScope tagScope) {
        super(organizationId);
        this.tagIds = tagIds;
        this.name = name;
        this.technical = technical;
        this.tagScope = tagScope;
    }

    public static TagSearchCriteriaBuilder builder(String organizationId) {
        return hiddenBuilder().organizationId(organizationId);
    }

    /**
     * This is a shallow copy: the new criteria holds the same tagIds list object, so editing that
     * list's contents shows in both instances, while setting a new list on one does not.
     */
    public static TagSearchCriteria copyTagSearchCriteria(TagSearchCriteria oldTagSearchCriteria) {
        TagSearchCriteria newTagSearchCriteria = new TagSearchCriteria(oldTagSearchCriteria.getOrganizationId(),
                oldTagSearchCriteria.getTagIds(), oldTagSearchCriteria.getName(), oldTagSearchCriteria.getTechnical(),
                oldTagSearchCriteria.getTagScope());

        return newTagSearchCriteria;
    }

}
