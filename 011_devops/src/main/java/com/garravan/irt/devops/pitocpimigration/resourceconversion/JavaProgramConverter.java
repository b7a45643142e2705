/*
 * Converts an archive program into a Groovy script result. It derives the script file name from
 * the program name and asks the shared artifact registry for a matching shared script. If none
 * matches, it falls back to a bundled handler script that is loaded once when the class
 * initialises. Any failure is rethrown as a ConversionException that carries the cause's message.
 */
package com.garravan.irt.devops.pitocpimigration.resourceconversion;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionException;
import com.garravan.irt.devops.pitocpimigration.sharedartifacts.SharedArtifactRegistry;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Objects;

import org.apache.commons.io.IOUtils;

public class JavaProgramConverter extends ResourceConverter {

    private static final byte[] javaMappingHandlerGroovyScript;

    static {
        try (InputStream inputStream = JavaProgramConverter.class.getResourceAsStream("/pitocpimigration/JavaMappingHandler.groovy")) {
            // requireNonNull turns a missing resource into a NullPointerException, which this
            // catch does not handle, so class initialisation fails.
            javaMappingHandlerGroovyScript = IOUtils.toByteArray(Objects.requireNonNull(inputStream));
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to read resource", e);
        }
    }

    public JavaProgramConverter(
        String archiveProgramName,
        byte[] archiveProgramPayload,
        SharedArtifactRegistry sharedArtifactRegistry
    ) {
        super(archiveProgramName, archiveProgramPayload, sharedArtifactRegistry);
    }

    @Override
    public JavaProgramConversionResult convert() {
        try {
            String fullFileName = MigrationUtils.buildGroovyFileNameFromArchiveProgramName(name);
            // A non-null payload means a shared script matched this program, and that script
            // replaces the default handler.
            byte[] sharedArtifactPayload = sharedArtifactRegistry.matchWithSharedArtifact(
                fullFileName,
                TrackedObjectType.SCRIPT,
                name,
                TrackedObjectType.ARCHIVE_PROGRAM
            );
            if (sharedArtifactPayload != null) {
                return new JavaProgramConversionResult(fullFileName, sharedArtifactPayload);
            }
            return new JavaProgramConversionResult(fullFileName, javaMappingHandlerGroovyScript);
        } catch (Exception ex) {
            throw new ConversionException("Couldn't convert java program: " + ex.getMessage(), ex);
        }
    }
}
