/*
 * Describes a composite landscape to create from a list of binary landscape requests. validate
 * checks that the composite id, requester, organization and platform are set, and that the
 * platform is not PRO. It also checks that each inner request has a platform and that it equals
 * the composite one. throwIfAtLeastOneErrorRegistered is called as the final step.
 */
package com.garravan.irt.devops.landscape.dto.request;

import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CreateCompositeLandscapeRequest {

    private Platform platform;

    private List<CreateBinaryLandscapeRequest> createBinaryLandscapeRequests;

    /**
     * Without Builder.Default the builder would ignore the field initializer. With it, the builder
     * and the no-args constructor both start at false.
     */
    @Builder.Default
    private boolean previewMode = false;

    private String newCompositeLandscapeId;

    private String requestedBy;

    private String organizationId;

    /**
     * validate reads the list only through this getter. A null list therefore becomes empty, and
     * the per-request loop then runs zero times.
     */
    public List<CreateBinaryLandscapeRequest> getCreateBinaryLandscapeRequests() {
        if (createBinaryLandscapeRequests == null) {
            createBinaryLandscapeRequests = new ArrayList<>();
        }
        return createBinaryLandscapeRequests;
    }

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true,
            "Composite landscape creation request is not valid:\n");

        validator.requireObjectIsNotNull(
            newCompositeLandscapeId,
            "Composite landscape id must be defined"
        );

        validator.requireObjectIsNotNull(
            requestedBy,
            "Requested By must be defined"
        );

        validator.requireObjectIsNotNull(
            organizationId,
            "Organization id must be defined"
        );

        validator.requireObjectIsNotNull(
            platform,
            "Platform must be defined"
        );

        // A null platform passes this check, because PRO.equals(null) is false. A missing platform
        // is reported only by the previous check.
        validator.requireObjectMatchesCriteria(
            platform,
            platformArg -> !Platform.PRO.equals(platformArg),
            "Platform PRO is not supported at the moment in the current functionality"
        );

        for (int ind = 0; ind < getCreateBinaryLandscapeRequests().size(); ind++) {
            CreateBinaryLandscapeRequest createBinaryLandscapeRequest = getCreateBinaryLandscapeRequests().get(ind);
            validator.requireObjectIsNotNull(
                createBinaryLandscapeRequest.getPlatform(),
                String.format("Create binary landscape request with index %d is not valid: platform must be defined", ind)
            );

            // Objects.equals compares each inner platform with the composite one. For example, if
            // the inner request at index 2 holds PRO and the composite holds another platform, the
            // message names index 2, PRO and the composite platform.
            validator.requireObjectMatchesCriteria(
                createBinaryLandscapeRequest.getPlatform(),
                innerRequestPlatform -> Objects.equals(innerRequestPlatform, platform),
                String.format(
                    "Create binary landscape request with index %d is not valid: defined platform %s doesn't match composite landscape platform %s",
                    ind,
                    createBinaryLandscapeRequest.getPlatform(),
                    platform
                )
            );
        }

        // Stays after every check so that all conditions above are evaluated before the outcome is
        // decided.
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
