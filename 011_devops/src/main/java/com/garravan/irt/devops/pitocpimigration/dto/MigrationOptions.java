/*
 * Bundles the settings for one migration: profile type, retry type, JMS queue names, sender name
 * and interface, XSLT mode and file content conversion mode. Each hand-written constructor sets a
 * profile type. Those that take no retry type set RetryType.NONE, while the Lombok all-args
 * constructor and the two that take a retry type keep what is passed, even null. The file content
 * conversion mode is defaulted lazily in its getter, not in the constructors.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@ToString
public class MigrationOptions implements Serializable {

    public static final String PIPX01_QUEUE = "PIPX01";
    public static final String PIPQ01_QUEUE = "PIPQ01";

    private ProfileType profileType;
    private RetryType retryType;
    private String jmsQueueName;
    private String senderName;
    private String senderInterface;
    private XsltMode xsltMode;
    private String inboundProcessingQueueName;
    private FileContentConversionMode fileContentConversionMode;

    /**
     * Defaults to LOCAL_PROCESSES with no retry, and leaves the queue, sender, XSLT and conversion
     * fields null.
     */
    public MigrationOptions() {
        this.profileType = ProfileType.LOCAL_PROCESSES;
        this.retryType = RetryType.NONE;
    }

    public MigrationOptions(ProfileType profileType) {
        this.profileType = profileType;
        this.retryType = RetryType.NONE;
    }

    public MigrationOptions(ProfileType profileType, FileContentConversionMode fileContentConversionMode) {
        this.profileType = profileType;
        this.fileContentConversionMode = fileContentConversionMode;
        this.retryType = RetryType.NONE;
    }

    /**
     * Takes the retry type as given, so passing null leaves it null; only the no-retry
     * constructors guarantee NONE.
     */
    public MigrationOptions(ProfileType profileType, RetryType retryType) {
        this.profileType = profileType;
        this.retryType = retryType;
    }

    public MigrationOptions(ProfileType profileType, RetryType retryType, String jmsQueueName) {
        this.profileType = profileType;
        this.retryType = retryType;
        this.jmsQueueName = jmsQueueName;
    }

    /**
     * Overrides the Lombok getter. A null mode becomes GARRAVAN_CONVERTER and is stored, so this
     * never returns null.
     */
    public FileContentConversionMode getFileContentConversionMode() {
        if (fileContentConversionMode == null) {
            fileContentConversionMode = FileContentConversionMode.GARRAVAN_CONVERTER;
        }
        return fileContentConversionMode;
    }

    public enum RetryType {
        NONE, JMS
    }
}
