/*
 * Returns only the name of the input data archive for a migration run.
 */
package com.garravan.irt.devops.pitocpimigration.dto.response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@ToString
public class MigrationResponse {
    private String inputDataArchiveName;
}
