/*
 * Carries the result of a composite landscape update back to the caller: the updated landscape
 * plus two lists, one of mapping objects and one of technical tags. Lombok generates getters,
 * setters, toString, a builder and an all-args constructor.
 */
package com.garravan.irt.devops.landscape.dto.response;

import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.common.model.devops.ObjectAcrossTheBranchOfCompositeLandscape;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@AllArgsConstructor
public class UpdateCompositeLandscapeResponse {

    /**
     * The controller reads this landscape's landscapes and trims them before returning, so a null
     * value here would fail in that step.
     */
    private CompositeLandscape updatedCompositeLandscape;
    private List<ObjectAcrossTheBranchOfCompositeLandscape> objectNameMappingAcrossTheCompositeLandscape;
    private List<Tag> landscapeItemTechnicalTags;
}
