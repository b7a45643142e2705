/*
 * Adds the related alert's creation date to a BlobStoreEntry, with Lombok accessors.
 */
package com.garravan.irt.common.model;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AlertBlobStoreEntryMaintenance extends BlobStoreEntry {

    private Date alertCreationDate;
}
