/*
 * Resource result for a converted java program. It is typed JAVA_PROGRAM and placed under the
 * script folder; for example, name Map.groovy gives src/main/resources/script/Map.groovy.
 */
package com.garravan.irt.devops.pitocpimigration.resourceconversion;

import lombok.ToString;

/**
 * Groovy script that replaces a PI java (archive) program.
 */
@ToString
public class JavaProgramConversionResult extends ResourceConversionResult {

    public JavaProgramConversionResult(String fileName, byte[] payload) {
        super(fileName, payload);
    }

    @Override
    public ResourceType getType() {
        return ResourceType.JAVA_PROGRAM;
    }

    @Override
    public String getResourcePath() {
        return String.format("src/main/resources/script/%s", name);
    }
}
