/*
 * Filters releases within one organization by title, release ids and landscape ids, with Lombok
 * accessors and a static copy helper.
 */
package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class ReleaseSearchCriteria extends AbstractEntitySearchCriteria {

    private String title;
    private List<String> ids;
    private List<String> landscapeIds;

    public ReleaseSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Builds a new instance for the same organization id and copies the title and both lists
     * through the setters. The lists are shared with the original, not duplicated.
     */
    public static ReleaseSearchCriteria copyReleaseSearchCriteria(ReleaseSearchCriteria oldReleaseSearchCriteria) {
        ReleaseSearchCriteria newReleaseSearchCriteria = new ReleaseSearchCriteria(oldReleaseSearchCriteria.getOrganizationId());
        newReleaseSearchCriteria.setTitle(oldReleaseSearchCriteria.getTitle());
        newReleaseSearchCriteria.setIds(oldReleaseSearchCriteria.getIds());
        newReleaseSearchCriteria.setLandscapeIds(oldReleaseSearchCriteria.getLandscapeIds());
        return newReleaseSearchCriteria;
    }
}
