/*
 * Wraps an imported archive's name and bytes as a conversion result placed under the resources lib
 * folder.
 */
package com.garravan.irt.devops.pitocpimigration.resourceconversion;

import lombok.ToString;

@ToString
public class ImportedArchiveConversionResult extends ResourceConversionResult {

    public ImportedArchiveConversionResult(String fileName, byte[] payload) {
        super(fileName, payload);
    }

    @Override
    public ResourceType getType() {
        return ResourceType.IMPORTED_ARCHIVE;
    }

    @Override
    public String getResourcePath() {
        // Name "x.jar" gives "src/main/resources/lib/x.jar"; the name is inserted unchanged.
        return String.format("src/main/resources/lib/%s", name);
    }
}
