/*
 * Loads an export file stored as a blob entry for the request's organization and returns it
 * decompressed. A missing entry or a decompression failure becomes ApplicationException.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.pi;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.devops.transport.transportprocess.domain.StartTransportProcessRequest;

import java.io.IOException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
class PiFileTransportUtils {

    private final BlobStoreEntryDao blobStoreEntryDao;

    /**
     * The lookup uses the organization id as well as the file id, so an id from another
     * organization counts as not found. decompress runs on the loaded entry before it is returned.
     */
    public BlobStoreEntry getExportFile(StartTransportProcessRequest startTransportProcessRequest, String exportFileId) {
        BlobStoreEntry exportFile = blobStoreEntryDao.getByIdAndOrganizationId(
            exportFileId,
            startTransportProcessRequest.getOrganizationId(),
            startTransportProcessRequest.isUseBatchSqlSession()
        );
        if (exportFile == null) {
            throw new ApplicationException(String.format("Cannot find exportFile by id %s", exportFileId));
        }
        try {
            exportFile.decompress();
            return exportFile;
        } catch (IOException ex) {
            log.error("Cannot decompress exportFile: ", ex);
            throw new ApplicationException(ex);
        }
    }
}
