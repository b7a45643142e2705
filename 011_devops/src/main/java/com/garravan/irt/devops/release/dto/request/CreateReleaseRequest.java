/*
 * Request body for creating a release; it wraps the Release to be created.
 */
package com.garravan.irt.devops.release.dto.request;

import com.garravan.irt.common.model.Release;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CreateReleaseRequest {

    private Release release;
}
