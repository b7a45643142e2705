/*
 * Plain Lombok bean that locates a resource by agent, package and artifact id, plus its name and
 * resource type; it has no logic of its own.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A resource (script, mapping, archive) of a CPI script collection or iFlow used by a migration.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class CpiResource {

    private String cpiAgentId;
    private String packageId;
    private String artifactId;
    private String name;
    private String resourceType;
}
