/*
 * Result of checking template folders; it is valid exactly when no folder is listed as missing.
 */
package com.garravan.irt.devops.pitocpimigration.domain;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Tells whether the folders that migration templates point to exist; missingDirectories lists
 * those that don't.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class MigrationTemplatesDirectoryExistenceValidationResult {

    private List<String> missingDirectories = new ArrayList<>();

    public boolean isValid() {
        // A null list also counts as valid, because the setter or the all-args constructor can
        // leave the field null.
        return missingDirectories == null || missingDirectories.isEmpty();
    }
}
