/*
 * Kinds of blob store entries, with migration settings as the sole constant.
 */
package com.garravan.irt.common.model.enumeration;

public enum BlobStoreEntryType {

    MIGRATION_SETTINGS
}
