package com.garravan.irt.devops.pitocpimigration;

import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.dao.IntegrationObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Reads PI objects the migration works on. Integrated configurations are taken from the PI/PO
 * stand-in: the file integrated-configurations/&lt;integration object id&gt;.xml in the folder of the
 * agent's host under irt.stand-in.dir.
 */
@Slf4j
@Service
public class MigrationUtilsService {

    private final IntegrationObjectMapper integrationObjectMapper;
    private final String standInDir;

    public MigrationUtilsService(
        IntegrationObjectMapper integrationObjectMapper,
        @Value("${irt.stand-in.dir:target/stand-in}") String standInDir
    ) {
        this.integrationObjectMapper = integrationObjectMapper;
        this.standInDir = standInDir;
    }

    /**
     * The integrated configuration of a PI integration object of the organization.
     *
     * @throws IllegalArgumentException when the object is not found in the organization or its
     *                                  configuration can't be read
     */
    public IntegratedConfiguration750 getIntegratedConfiguration(String piIntegrationObjectId, String organizationId) {
        IntegrationObject integrationObject = integrationObjectMapper.selectIntegrationObjectByIdAndOrganizationId(piIntegrationObjectId, organizationId);
        if (integrationObject == null) {
            throw new IllegalArgumentException(String.format("PI integration object %s wasn't found", piIntegrationObjectId));
        }
        String host = integrationObject.getAgent() != null && integrationObject.getAgent().getHost() != null
            ? integrationObject.getAgent().getHost()
            : integrationObject.getAgentSystemId();
        Path file = Paths.get(standInDir, String.valueOf(host), "integrated-configurations", piIntegrationObjectId + ".xml");
        if (!Files.isRegularFile(file)) {
            throw new IllegalArgumentException(String.format("Integrated configuration of %s wasn't found at %s", integrationObject.getTitle(), file));
        }
        try {
            File xml = file.toFile();
            return JAXBContext.newInstance(IntegratedConfiguration750.class)
                .createUnmarshaller()
                .unmarshal(new StreamSource(xml), IntegratedConfiguration750.class)
                .getValue();
        } catch (JAXBException ex) {
            throw new IllegalArgumentException(String.format("Integrated configuration of %s can't be read: %s", integrationObject.getTitle(), ex.getMessage()), ex);
        }
    }
}
