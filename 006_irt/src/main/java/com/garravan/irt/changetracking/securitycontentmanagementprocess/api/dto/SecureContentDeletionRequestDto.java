/*
 * Describes a deletion of secured content. Unlike the submission types it carries no credential or
 * description. The caller supplies the object type instead of the class fixing it, and validate
 * requires that type to be set.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.util.Validator;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@Getter
@Setter
@ToString
public class SecureContentDeletionRequestDto extends SecurityContentRequestDto {

    private TrackedObjectType objectType;

    @Override
    public void validate(Validator<IllegalArgumentException> validator) {
        super.validate(validator);
        validator.requireObjectIsNotNull(objectType, "objectType must be defined");
    }

    @Override
    public TrackedObjectType getObjectType() {
        return objectType;
    }

}
