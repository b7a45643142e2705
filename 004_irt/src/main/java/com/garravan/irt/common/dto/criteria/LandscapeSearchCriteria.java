/*
 * Search criteria for the landscapes of one organization, narrowed by name and platforms. The
 * public builder asks for the organization id up front.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.Platform;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class LandscapeSearchCriteria extends AbstractEntitySearchCriteria {

    private String name;
    private List<Platform> platforms;

    public LandscapeSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Lombok's builder method is renamed hiddenBuilder, so builder(String) below is the way in.
     * toBuilder copies an existing criteria object for changing.
     */
    @Builder(toBuilder = true, builderMethodName = "hiddenBuilder")
    public LandscapeSearchCriteria(String organizationId, String name, List<Platform> platforms) {
        super(organizationId);
        this.name = name;
        this.platforms = platforms;
    }

    public static LandscapeSearchCriteriaBuilder builder(String organizationId) {
        // Prefills organizationId, so for example builder(orgId).name(n).build() always carries
        // the organization.
        return hiddenBuilder().organizationId(organizationId);
    }
}
