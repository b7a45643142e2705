/*
 * Holds string constants for the migration: template-folder error texts and paths, script
 * collection names, content-modifier display names and a process id.
 */
package com.garravan.irt.devops.pitocpimigration.constants;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * The private constructor stops the class from being instantiated, so it can only be used through
 * its static fields.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class MigrationConstants {

    /**
     * The text contains HTML anchor markup and line breaks, so it reads correctly only where it is
     * rendered as HTML.
     */
    public static final String DEFAULT_TEMPLATES_DIRECTORY_MISSING_ERROR = "Couldn't find a folder with PI to CPI migration templates by path: 'PItoCPIMigrationTemplates/main'." +
        "Press the button 'Init default folder' below to clone templates from public \n" +
        " <a href='https://git.vendor.example/PItoCPIMigrationTemplates' target=\"_blank\">Templates git repository</a>. " +
        "If you need custom setup, prepare folder manually and configure it in the tool using bootstrap property `irt.config.pi-to-cpi-migration-templates`." +
        "See more information here \n: " +
        "<a href='https://docs.vendor.example/help/irt/latest/#pi-to-cpi-migration' target=\"_blank\">pi-to-cpi-migration</a>";
    /**
     * The %s placeholder is meant for String.format with the configured templates path; the text
     * has no other format specifiers.
     */
    public static final String CONFIGURED_TEMPLATES_DIRECTORY_MISSING_ERROR = "Couldn't find a folder with PI to CPI migration templates by path: %s." +
        "Prepare folder manually and load templates there.\n" +
        "See more information here: <a href='https://docs.vendor.example/help/irt/latest/#pi-to-cpi-migration' target=\"_blank\">pi-to-cpi-migration</a>";
    public final static String DEFAULT_TEMPLATES_DIRECTORY_PATH = "PItoCPIMigrationTemplates";
    /**
     * This is the default templates directory with a "main" subfolder, the path that the default
     * missing-directory message names.
     */
    public final static String DEFAULT_TEMPLATES_MAIN_DIRECTORY = "PItoCPIMigrationTemplates/main";
    /**
     * This is the repository that the default templates folder is cloned from.
     */
    public static final String PUBLIC_TEMPLATES_REPOSITORY = "https://git.vendor.example/PItoCPIMigrationTemplates.git";
    public static final String DEFAULT_TEMPLATES_DIRECTORY_DOWNLOADED = "Default templates directory downloaded";

    /**
     * CPIFlowComponentUtils uses this as the scriptBundleId of the exception-handler Groovy
     * script.
     */
    public static final String MIGRATION_SCRIPT_COLLECTION_NAME = "GarravanMigration";

    /**
     * These are the names given to generated content modifiers, each passed as the component name
     * when one is created.
     */
    public static final String ADD_SAP_SENDER_CONTENT_MODIFIER = "Add SAP_Sender";
    public static final String SET_HEADERS_CONTENT_MODIFIER = "Set Headers";
    public static final String SET_PROPERTIES_CONTENT_MODIFIER = "Set Properties";
    public static final String SET_SAP_HEADERS_CONTENT_MODIFIER = "Set SAP Headers";
    public static final String ADD_SAP_RECEIVER_CONTENT_MODIFIER = "Add SAP_Receiver";
    public static final String SET_SAP_MESSAGE_ID_CONTENT_MODIFIER = "Set SapMessageID";
    public static final String SET_UNIQUE_ID_CONTENT_MODIFIER = "Set unique ID";
    public static final String SET_JAVA_MAPPING_NAME_CONTENT_MODIFIER = "Set Java Mapping Name";
    public static final String EXTENDED_RECEIVER_DETERMINATION_CONTENT_MODIFIER = "Extended Receiver Determination";

    /**
     * This is the id of the process that holds exception handling.
     */
    public static final String EXCEPTION_HANDLER_PROCESS_ID = "Process_ExceptionHandler";

    public static final String MESSAGE_TRANSFORMATIONS_SCRIPT_COLLECTION = "com.sap.integration.cloud.utilities.MessageTransformations.Utilities";
    public static final String MESSAGE_TRANSFORM_BEAN = "AF_Modules/MessageTransformBean";
    public static final String MESSAGE_TRANSFORM_BEAN_CONVERSION_CLASS = "com.sap.aii.messaging.adapter.Conversion";

}
