package com.garravan.irt.pro.ejbclient;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.pro.ejbclient.dto.ChangeListDataWithObjects;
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

import lombok.extern.slf4j.Slf4j;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Client of the PI/PO changelist management EJB, working on the system's stand-in: open
 * changelists are the files {@code <irt.stand-in.dir>/<host>/<registry>/changelists/<id>.json}
 * (changeListID with name and description, objectIdentifiers), the same files the Integration
 * Directory changelist client writes; the user's default changelist is kept in
 * {@code .../changelists/default/<user>.txt}.
 */
@Slf4j
@Component
public class ChangeListMgmtBeanClient {

    private final ObjectMapper objectMapper = new ObjectMapper();
    private final Path standInDir;

    public ChangeListMgmtBeanClient(@Value("${irt.stand-in.dir:target/stand-in}") String standInDir) {
        this.standInDir = Paths.get(standInDir);
    }

    public void makeChangelistDefaultForAgentUser(GUID changeListId, RegistryType registryType, Agent agent) {
        Path changeListFile = changeListFile(changeListId.toHexString(), registryType, agent);
        if (!Files.isRegularFile(changeListFile)) {
            throw new ApplicationException(String.format("Changelist %s doesn't exist or isn't open", changeListId));
        }
        Path defaultFile = changeListsDir(registryType, agent).resolve("default").resolve(StringUtils.lowerCase(agent.getUsername()) + ".txt");
        try {
            Files.createDirectories(defaultFile.getParent());
            Files.writeString(defaultFile, changeListId.toHexString());
        } catch (IOException ex) {
            throw new ApplicationException("Couldn't mark changelist " + changeListId + " as default", ex);
        }
        log.debug("Changelist {} is default for user {}", changeListId, agent.getUsername());
    }

    /**
     * The first open changelist holding an object with the given name (and software component,
     * when given), with the identifiers of its objects.
     */
    public Optional<ChangeListDataWithObjects> findOpenChangelistWithObjectByObjectName(
        String objectName,
        String swcId,
        RegistryType registryType,
        Agent agent
    ) {
        return findOpenChangelist(objectName, swcId, registryType, agent);
    }

    /**
     * The first open changelist holding the object with the given id (and software component,
     * when given); null when none does.
     */
    public ChangeListData findOpenChangelistWithObjectByObjectId(
        String objectId,
        String swcId,
        RegistryType registryType,
        Agent agent
    ) {
        return findOpenChangelist(objectId, swcId, registryType, agent)
            .map(ChangeListDataWithObjects::getChangeListData)
            .orElse(null);
    }

    public void updateChangeListProperties(GUID changeListId, RegistryType registryType, Agent agent, ChangelistProperties properties) {
        Path file = changeListFile(changeListId.toHexString(), registryType, agent);
        ObjectNode record = (ObjectNode) read(file);
        ObjectNode changeListID = record.with("changeListID");
        changeListID.put("name", properties.getName());
        changeListID.with("description").put("value", properties.getShortDescr());
        try {
            objectMapper.writerWithDefaultPrettyPrinter().writeValue(file.toFile(), record);
        } catch (IOException ex) {
            throw new ApplicationException("Couldn't update changelist " + changeListId, ex);
        }
    }

    private Optional<ChangeListDataWithObjects> findOpenChangelist(String value, String swcId, RegistryType registryType, Agent agent) {
        Path dir = changeListsDir(registryType, agent);
        if (StringUtils.isBlank(value) || !Files.isDirectory(dir)) {
            return Optional.empty();
        }
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : files.filter(path -> path.getFileName().toString().endsWith(".json")).sorted().toList()) {
                JsonNode record = read(file);
                List<String> objects = new ArrayList<>();
                boolean found = false;
                for (JsonNode identifier : identifiers(record.path("objectIdentifiers"))) {
                    objects.add(identifier.toString());
                    found |= containsValue(identifier, value) && (StringUtils.isBlank(swcId) || containsValue(identifier, swcId));
                }
                if (found) {
                    return Optional.of(new ChangeListDataWithObjects(toChangeListData(record), objects));
                }
            }
        } catch (IOException ex) {
            throw new ApplicationException("Couldn't read changelists of " + agent.getHost(), ex);
        }
        return Optional.empty();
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

    private static ChangeListData toChangeListData(JsonNode record) {
        JsonNode changeListID = record.path("changeListID");
        ChangelistProperties properties = new ChangelistProperties();
        properties.setName(changeListID.path("name").asText(null));
        properties.setShortDescr(changeListID.path("description").path("value").asText(null));
        try {
            return new ChangeListData(GUID.parseGUID(changeListID.path("changeListID").asText(null)), properties);
        } catch (GUIDFormatException ex) {
            throw new ApplicationException("Invalid changelist id in " + changeListID, ex);
        }
    }

    private JsonNode read(Path file) {
        if (!Files.isRegularFile(file)) {
            throw new ApplicationException(String.format("Changelist %s doesn't exist or isn't open", file.getFileName()));
        }
        try {
            return objectMapper.readTree(file.toFile());
        } catch (IOException ex) {
            throw new ApplicationException("Couldn't read changelist " + file.getFileName(), ex);
        }
    }

    private Path changeListFile(String changeListId, RegistryType registryType, Agent agent) {
        return changeListsDir(registryType, agent).resolve(changeListId.toLowerCase() + ".json");
    }

    private Path changeListsDir(RegistryType registryType, Agent agent) {
        String registry = RegistryType.ENTERPRISE_SERVICES_REPOSITORY.equals(registryType) ? "repository" : "directory";
        return standInDir.resolve(agent.getHost()).resolve(registry).resolve("changelists");
    }
}
