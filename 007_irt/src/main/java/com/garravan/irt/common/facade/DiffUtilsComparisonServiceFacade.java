/*
 * Contract for a text diff of two zip archives returned as one string, implemented by
 * DiffUtilsComparisonService.
 */
package com.garravan.irt.common.facade;

public interface DiffUtilsComparisonServiceFacade {

    /**
     * Unified diff of the entries of two zip archives, from the old archive to the new one; a
     * null archive counts as empty.
     */
    String buildUnifiedDiffBetweenTwoZipArchives(byte[] oldArchive, byte[] newArchive);
}
