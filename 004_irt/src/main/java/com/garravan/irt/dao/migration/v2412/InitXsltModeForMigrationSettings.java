/*
 * Rewrites the migration options of each stored migration-settings entry of one organization whose
 * profile type is PIPELINE_ALL, replacing the boolean p2pScenario with a string xsltMode.
 * processForOrganization loads the entries with their payloads, then decompresses each payload and
 * parses it as UTF-8 JSON. It edits the nested migrationOptions object in place, writes the whole
 * document back as the payload, compresses it and updates the entry. Only rewritten entries are
 * counted.
 */
package com.garravan.irt.dao.migration.v2412;

import com.garravan.irt.common.dto.criteria.BlobStoreEntrySearchCriteria;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Slf4j
@Service
public class InitXsltModeForMigrationSettings extends DataMigration {

    private static final String PROPERTY_NAME = "xsltModeForMigrationSettingsIsInitialized";

    private final BlobStoreEntryDao blobStoreEntryDao;

    public InitXsltModeForMigrationSettings(PlatformTransactionManager platformTransactionManager,
                                            OrganizationDao organizationDao,
                                            PropertyDao propertyDao,
                                            @Value("${irt.deployment-type}") String deploymentType,
                                            BlobStoreEntryDao blobStoreEntryDao) {
        super(platformTransactionManager, organizationDao, propertyDao, deploymentType);
        this.blobStoreEntryDao = blobStoreEntryDao;
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected void processForOrganization(String organizationId, boolean batchMode) {
        int counter = 0;
        BlobStoreEntrySearchCriteria blobStoreEntrySearchCriteria = new BlobStoreEntrySearchCriteria(organizationId);
        blobStoreEntrySearchCriteria.setEntryType(BlobStoreEntryType.MIGRATION_SETTINGS.name());
        List<BlobStoreEntry> blobStoreEntries = blobStoreEntryDao.searchWithPayloadsByCriteria(blobStoreEntrySearchCriteria, batchMode);
        for (BlobStoreEntry blobStoreEntry : blobStoreEntries) {
            byte[] payload = blobStoreEntry.getDecompressedPayload();
            // Parsing expects the decompressed payload to be UTF-8 JSON; invalid JSON makes the
            // constructor throw out of this method.
            JSONObject jsonObject = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            JSONObject migrationOptionsJsonObject = jsonObject.optJSONObject("migrationOptions");
            // Entries without a migrationOptions object are skipped and are neither written nor
            // counted.
            if (migrationOptionsJsonObject == null) {
                continue;
            }
            String profileType = migrationOptionsJsonObject.optString("profileType");
            // Any other profile type, or a missing one, leaves the entry unchanged and uncounted.
            if ("PIPELINE_ALL".equals(profileType)) {
                // A missing p2pScenario reads as false, so such entries get SINGLE_XSLT, while
                // true gives P2P.
                boolean p2pScenario = migrationOptionsJsonObject.optBoolean("p2pScenario");
                migrationOptionsJsonObject.remove("p2pScenario");
                migrationOptionsJsonObject.put("xsltMode", p2pScenario ? "P2P" : "SINGLE_XSLT");
                // migrationOptionsJsonObject is the nested object itself, so its edits are already
                // in jsonObject when that is re-serialized.
                blobStoreEntry.setPayload(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
                // The new payload is set uncompressed and then compressed before update.
                blobStoreEntry.compressSuppressingIOException();
                blobStoreEntryDao.update(blobStoreEntry, batchMode);
                counter++;
            }
        }
        log.info("xsltMode was initialized for {} migrationSettings", counter);
    }
}
