// Stand-in for the SAP client library (com.garravan.integration, not served): Integration Directory changelists kept as files of a PI/PO stand-in.
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.ChangeListGetObjectIdentifiersOut;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.LogMessageCollection;
import com.garravan.integration.directory.dto.global.LONGDescription;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Open changelists of a system are the files {@code <irt.stand-in.dir>/<host>/directory/changelists/<id>.json}
 * (id, name, description, the objects in it and the messages the system answers with); activation
 * moves the file to {@code .../changelists/activated/}, revert deletes it. A test puts the objects
 * into the file and reads what the code did.
 */
@Slf4j
@Component
public class ChangeListClient {

    private static final String LANGUAGE_CODE = "EN";

    private final ObjectMapper objectMapper = new ObjectMapper()
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    private final Path standInDir;

    public ChangeListClient(@Value("${irt.stand-in.dir:target/stand-in}") String standInDir) {
        this.standInDir = Paths.get(standInDir);
    }

    /**
     * A new empty changelist with a fresh 32-digit hex id.
     */
    public synchronized ChangeListID create(
        ConnectionProperties connectionProperties,
        String name,
        String description
    ) throws DirectoryOperationException {
        ChangeListID changeListID = new ChangeListID();
        changeListID.setChangeListID(UUID.randomUUID().toString().replace("-", ""));
        changeListID.setName(name);
        LONGDescription longDescription = new LONGDescription();
        longDescription.setValue(description);
        longDescription.setLanguageCode(LANGUAGE_CODE);
        changeListID.setDescription(longDescription);

        ChangeListRecord record = new ChangeListRecord();
        record.setChangeListID(changeListID);
        write(changeListFile(connectionProperties, changeListID.getChangeListID()), record);
        log.debug("Changelist {} ({}) created", changeListID.getChangeListID(), name);
        return changeListID;
    }

    public synchronized ChangeListGetObjectIdentifiersOut getObjectIdentifiers(
        ConnectionProperties connectionProperties,
        String changeListId
    ) throws DirectoryOperationException {
        return read(connectionProperties, changeListId).getObjectIdentifiers();
    }

    /**
     * Stores the given name with the changelist and moves it to the activated ones.
     */
    public synchronized LogMessageCollection activate(
        ConnectionProperties connectionProperties,
        ChangeListID changeListID
    ) throws DirectoryOperationException {
        Path file = changeListFile(connectionProperties, changeListID.getChangeListID());
        ChangeListRecord record = read(connectionProperties, changeListID.getChangeListID());
        record.getChangeListID().setName(changeListID.getName());
        write(file, record);
        try {
            Path activatedDir = file.resolveSibling("activated");
            Files.createDirectories(activatedDir);
            Files.move(file, activatedDir.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            throw new DirectoryOperationException("Couldn't activate changelist " + changeListID.getChangeListID(), ex);
        }
        return record.getLogMessageCollection();
    }

    public synchronized LogMessageCollection revert(
        ConnectionProperties connectionProperties,
        ChangeListID changeListID
    ) throws DirectoryOperationException {
        ChangeListRecord record = read(connectionProperties, changeListID.getChangeListID());
        try {
            Files.delete(changeListFile(connectionProperties, changeListID.getChangeListID()));
        } catch (IOException ex) {
            throw new DirectoryOperationException("Couldn't revert changelist " + changeListID.getChangeListID(), ex);
        }
        return record.getLogMessageCollection();
    }

    public synchronized LogMessageCollection validateChangelist(
        ConnectionProperties connectionProperties,
        String changeListId
    ) throws DirectoryOperationException {
        return read(connectionProperties, changeListId).getLogMessageCollection();
    }

    private ChangeListRecord read(ConnectionProperties connectionProperties, String changeListId) throws DirectoryOperationException {
        Path file = changeListFile(connectionProperties, changeListId);
        if (!Files.isRegularFile(file)) {
            throw new DirectoryOperationException(String.format("Changelist %s doesn't exist or isn't open", changeListId));
        }
        try {
            return objectMapper.readValue(file.toFile(), ChangeListRecord.class);
        } catch (IOException ex) {
            throw new DirectoryOperationException("Couldn't read changelist " + changeListId, ex);
        }
    }

    private void write(Path file, ChangeListRecord record) throws DirectoryOperationException {
        try {
            Files.createDirectories(file.getParent());
            objectMapper.writerWithDefaultPrettyPrinter().writeValue(file.toFile(), record);
        } catch (IOException ex) {
            throw new DirectoryOperationException("Couldn't write changelist " + record.getChangeListID().getChangeListID(), ex);
        }
    }

    private Path changeListFile(ConnectionProperties connectionProperties, String changeListId) throws DirectoryOperationException {
        if (connectionProperties == null || StringUtils.isBlank(connectionProperties.getHost())) {
            throw new DirectoryOperationException("No host given for the Integration Directory call");
        }
        // the id becomes a file name, so only hex digits are accepted
        if (changeListId == null || !changeListId.matches("[0-9a-fA-F]+")) {
            throw new DirectoryOperationException("Invalid changelist id: " + changeListId);
        }
        return standInDir.resolve(connectionProperties.getHost())
            .resolve("directory")
            .resolve("changelists")
            .resolve(changeListId.toLowerCase() + ".json");
    }

    /**
     * The file of one changelist.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    public static class ChangeListRecord {

        private ChangeListID changeListID;
        private ChangeListGetObjectIdentifiersOut objectIdentifiers = new ChangeListGetObjectIdentifiersOut();
        private LogMessageCollection logMessageCollection = new LogMessageCollection();
    }
}
