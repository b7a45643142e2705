/*
 * Serializable data holder describing where a set of test data came from. Lombok generates
 * accessors, equality, toString, a builder, and both an empty and an all-field constructor.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.TestCaseSourceDataType;

import java.io.Serializable;
import java.util.Date;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * Model class to represent source of data
 */
@Data
@Builder
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
public class SourceOfData implements Serializable {

    Date creationDate;
    String integrationObjectName;
    String deployedVersion;
    Date lastChangeDate;
    String archivePath;
    TestCaseSourceDataType testCaseSourceDataType;
    String sourceOfDataFormattedDescription;
    /**
     * This is a primitive, so it reads false when the builder or the no-argument constructor
     * leaves it unset.
     */
    boolean hasManuallyAppendedMessages;
}
