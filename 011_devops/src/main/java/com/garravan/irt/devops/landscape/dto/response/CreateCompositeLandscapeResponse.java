/*
 * Response to creating a composite landscape, carrying the created composite, the mapped names of
 * objects across its chain of landscapes, and the technical tags of its landscape items.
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
public class CreateCompositeLandscapeResponse {

    private CompositeLandscape createdCompositeLandscape;
    private List<ObjectAcrossTheBranchOfCompositeLandscape> objectNameMappingAcrossTheCompositeLandscape;
    private List<Tag> landscapeItemTechnicalTags;
}
