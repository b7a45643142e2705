/*
 * Seeds the database and the StandInStore for one test. The constructor inserts an organization
 * and a 'CPI' agent pointing at a freshly generated host. iflow and removeIflow put or remove an
 * artifact's metadata and zipped archive under that host, and groupIdOf reads back what
 * synchronization registered for the agent. Every id is random per instance, so fixtures that
 * share one database and the shared store never see each other's data.
 */
package com.garravan.irt.changetracking;

import com.garravan.integration.common.standin.StandInStore;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.integration.cpi.entity.designtime_artifacts.CpiArtifact;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A new organization with one Cloud Integration agent whose tenant is a fresh host of the
 * stand-in store.
 */
public final class CpiTenantFixture {

    public final String organizationId = UUID.randomUUID().toString();
    public final String agentId = UUID.randomUUID().toString();
    public final String host = UUID.randomUUID() + ".tenant.example.com";
    private final JdbcTemplate jdbcTemplate;

    public CpiTenantFixture(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, ?)", organizationId, "Org " + organizationId);
        // The password column gets the cipher's encrypted form. system_id is CPI_ followed by the
        // first 8 characters of the agent id.
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, protocol, host, port, username, passwd, virtual) "
            + "VALUES (?, ?, ?, 'CPI', 'https', ?, 443, 'tenant-user', ?, false)",
            agentId, organizationId, "CPI_" + agentId.substring(0, 8), host, GarravanCipher.create().encrypt("tenant-password"));
    }

    public StandInStore store() {
        return StandInStore.get();
    }

    /**
     * Puts an iflow with the given archive resources (path below src/main/resources) on the tenant.
     */
    public void iflow(String id, String packageId, String version, Map<String, String> resources) {
        CpiArtifact artifact = new CpiArtifact();
        artifact.setId(id);
        artifact.setName(id + " name");
        artifact.setPackageId(packageId);
        artifact.setVersion(version);
        artifact.setType("IntegrationFlow");
        artifact.setCreatedAt(new Date());
        artifact.setCreatedBy("developer");
        // Metadata and archive are written under the same id in two collections, so together they
        // are read as one iflow. removeIflow deletes both.
        store().write(host, CpiIntegrationFlowClient.ARTIFACTS, id, artifact);
        store().writeBytes(host, CpiIntegrationFlowClient.ARTIFACT_CONTENTS, id, zip(resources));
    }

    public void removeIflow(String id) {
        store().delete(host, CpiIntegrationFlowClient.ARTIFACTS, id);
        store().delete(host, CpiIntegrationFlowClient.ARTIFACT_CONTENTS, id);
    }

    public String groupIdOf(String name) {
        // DISTINCT collapses the versions of one object, which share a group id. queryForObject
        // then fails unless exactly one value remains.
        return jdbcTemplate.queryForObject("SELECT DISTINCT group_id FROM tracked_object WHERE agent_id = ? AND name = ?", String.class, agentId, name);
    }

    private static byte[] zip(Map<String, String> resources) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The manifest is always the first entry.
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\n".getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, String> resource : resources.entrySet()) {
                // Each map key is placed below IFlowArchives.RESOURCES_FOLDER, so a key such as
                // "script/a.groovy" becomes a path inside the archive's resources folder.
                zip.putNextEntry(new ZipEntry(IFlowArchives.RESOURCES_FOLDER + resource.getKey()));
                zip.write(resource.getValue().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        // Closing the stream in try-with-resources writes the zip's central directory, so reading
        // the bytes after the block returns a complete archive.
        return bytes.toByteArray();
    }
}
