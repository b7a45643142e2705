// Stand-in for the SAP client library (com.garravan.integration, not served): the changelist management EJB of PI/PO, on the changelist files of a PI/PO stand-in.
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangelistProperties;
import com.sap.guid.GUID;
import com.sap.guid.GUIDFormatException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Getter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Open changelists are the files {@code <irt.stand-in.dir>/<host>/<registry>/changelists/<id>.json}
 * (changeListID with name and description, objectIdentifiers), the same files ChangeListClient
 * writes for the directory; the user's default changelist is kept in
 * {@code .../changelists/default/<user>.txt}.
 */
@Component
public class ChangeListMgmtClient {

    public enum Registry { REPOSITORY, DIRECTORY }

    private final ObjectMapper objectMapper = new ObjectMapper();
    private final Path standInDir;

    public ChangeListMgmtClient(@Value("${irt.stand-in.dir:target/stand-in}") String standInDir) {
        this.standInDir = Paths.get(standInDir);
    }

    public void makeChangeListDefault(ConnectionProperties connectionProperties, Registry registry, GUID changeListId) throws DirectoryOperationException {
        // In this stub a changelist counts as open only while its JSON file exists, and making it
        // default just writes its hex id to a text file named after the lowercased user name, with
        // no call to a PI/PO system.
        Path changeListFile = changeListFile(changeListId.toHexString(), registry, connectionProperties);
        if (!Files.isRegularFile(changeListFile)) {
            throw new DirectoryOperationException(String.format("Changelist %s doesn't exist or isn't open", changeListId));
        }
        Path defaultFile = changeListsDir(registry, connectionProperties).resolve("default").resolve(StringUtils.lowerCase(connectionProperties.getUsername()) + ".txt");
        try {
            Files.createDirectories(defaultFile.getParent());
            Files.writeString(defaultFile, changeListId.toHexString());
        } catch (IOException ex) {
            throw new DirectoryOperationException("Couldn't mark changelist " + changeListId + " as default", ex);
        }
    }

    /**
     * The first open changelist holding an object with the given value (name or id) and software
     * component, when given, with the identifiers (as text) of its objects.
     */
    public Optional<OpenChangeList> findOpenChangeListWithObject(ConnectionProperties connectionProperties, Registry registry, String value, String swcId)
        throws DirectoryOperationException {
        Path dir = changeListsDir(registry, connectionProperties);
        if (StringUtils.isBlank(value) || !Files.isDirectory(dir)) {
            return Optional.empty();
        }
        try (Stream<Path> files = Files.list(dir)) {
            // Changelist files are scanned in sorted file-name order, so the first match here is
            // the one with the lowest file name.
            for (Path file : files.filter(path -> path.getFileName().toString().endsWith(".json")).sorted().toList()) {
                JsonNode record = read(file);
                List<String> objects = new ArrayList<>();
                boolean found = false;
                for (JsonNode identifier : identifiers(record.path("objectIdentifiers"))) {
                    objects.add(identifier.toString());
                    // In this stub an identifier matches when any scalar anywhere inside it equals
                    // the value exactly (and also the software component id, when one is given);
                    // which field holds the value is not checked.
                    found |= containsValue(identifier, value) && (StringUtils.isBlank(swcId) || containsValue(identifier, swcId));
                }
                if (found) {
                    return Optional.of(new OpenChangeList(toChangeListData(record), objects));
                }
            }
        } catch (IOException ex) {
            throw new DirectoryOperationException("Couldn't read changelists of " + connectionProperties.getHost(), ex);
        }
        return Optional.empty();
    }

    public void updateChangeListProperties(ConnectionProperties connectionProperties, Registry registry, GUID changeListId, ChangelistProperties properties)
        throws DirectoryOperationException {
        Path file = changeListFile(changeListId.toHexString(), registry, connectionProperties);
        ObjectNode record = (ObjectNode) read(file);
        ObjectNode changeListID = record.with("changeListID");
        // Only the name and short description of the given properties are written back into the
        // file; other properties are not stored by this stub.
        changeListID.put("name", properties.getName());
        changeListID.with("description").put("value", properties.getShortDescr());
        try {
            objectMapper.writerWithDefaultPrettyPrinter().writeValue(file.toFile(), record);
        } catch (IOException ex) {
            throw new DirectoryOperationException("Couldn't update changelist " + changeListId, ex);
        }
    }

    // Identifier objects are the items of the identifier lists (partyID, communicationChannelID, ...).
    private static List<JsonNode> identifiers(JsonNode objectIdentifiers) {
        List<JsonNode> result = new ArrayList<>();
        Iterator<JsonNode> lists = objectIdentifiers.elements();
        while (lists.hasNext()) {
            JsonNode list = lists.next();
            if (list.isArray()) {
                list.forEach(result::add);
            }
        }
        return result;
    }

    private static boolean containsValue(JsonNode node, String value) {
        if (node.isValueNode()) {
            return value.equals(node.asText());
        }
        Iterator<JsonNode> children = node.elements();
        while (children.hasNext()) {
            if (containsValue(children.next(), value)) {
                return true;
            }
        }
        return false;
    }

    private static ChangeListData toChangeListData(JsonNode record) throws DirectoryOperationException {
        JsonNode changeListID = record.path("changeListID");
        ChangelistProperties properties = new ChangelistProperties();
        properties.setName(changeListID.path("name").asText(null));
        properties.setShortDescr(changeListID.path("description").path("value").asText(null));
        try {
            return new ChangeListData(GUID.parseGUID(changeListID.path("changeListID").asText(null)), properties);
        } catch (GUIDFormatException ex) {
            throw new DirectoryOperationException("Invalid changelist id in " + changeListID, ex);
        }
    }

    private JsonNode read(Path file) throws DirectoryOperationException {
        if (!Files.isRegularFile(file)) {
            throw new DirectoryOperationException(String.format("Changelist %s doesn't exist or isn't open", file.getFileName()));
        }
        try {
            return objectMapper.readTree(file.toFile());
        } catch (IOException ex) {
            throw new DirectoryOperationException("Couldn't read changelist " + file.getFileName(), ex);
        }
    }

    private Path changeListFile(String changeListId, Registry registry, ConnectionProperties connectionProperties) {
        return changeListsDir(registry, connectionProperties).resolve(changeListId.toLowerCase() + ".json");
    }

    private Path changeListsDir(Registry registry, ConnectionProperties connectionProperties) {
        return standInDir.resolve(connectionProperties.getHost()).resolve(registry.name().toLowerCase()).resolve("changelists");
    }

    /**
     * An open changelist with the identifiers (as text) of the objects in it.
     */
    @Getter
    @AllArgsConstructor
    public static class OpenChangeList {

        private final ChangeListData changeListData;
        private final List<String> objects;
    }
}
