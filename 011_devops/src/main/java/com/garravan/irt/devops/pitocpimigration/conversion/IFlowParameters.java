/*
 * Holds the identifying data of one integration flow and its package, plus a profile type, and
 * flattens them into a string-keyed map through toMap.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class IFlowParameters {
    private String technicalName;
    private String displayedName;
    private String url;
    private String packageTechnicalName;
    private String packageDisplayedName;
    private ProfileType profileType;

    /**
     * Only non-null fields become entries, so an unset field is absent from the map rather than
     * mapped to null; the three flow fields get an "iflow" key prefix, and profileType is stored
     * as its toString text.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> parameters = new HashMap<>();
        Optional.ofNullable(technicalName).ifPresent(v -> parameters.put("iflowTechnicalName", v));
        Optional.ofNullable(displayedName).ifPresent(v -> parameters.put("iflowDisplayedName", v));
        Optional.ofNullable(url).ifPresent(v -> parameters.put("iflowUrl", v));
        Optional.ofNullable(packageTechnicalName).ifPresent(v -> parameters.put("packageTechnicalName", v));
        Optional.ofNullable(packageDisplayedName).ifPresent(v -> parameters.put("packageDisplayedName", v));
        Optional.ofNullable(profileType).ifPresent(v -> parameters.put("profileType", v.toString()));
        return parameters;
    }
}
