/*
 * Jackson naming strategy that turns Java property names into snake_case, except for the
 * properties listed in translate, which get fixed, shorter or different names. Any name not listed
 * falls through to the inherited snake-case conversion, so adding a case changes the external name
 * of only that one property.
 */
package com.garravan.irt.dao.config;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;

public class CustomNamingStrategy extends PropertyNamingStrategy.SnakeCaseStrategy {

    /**
     * Matching is exact and case-sensitive on the Java property name; a null input would throw
     * NullPointerException at the switch instead of reaching the default.
     */
    @Override
    public String translate(String input) {
        switch (input) {
            // Single-word names like this one, state, password, binary, idempotent and source
            // would pass through the snake-case default unchanged, so only these cases give them
            // other names.
            case "value":
                return "val";
            case "lastSynchronizationDate":
                return "last_sync_date";
            // Long names are shortened here; the default would give
            // test_configuration_modification_date for this property.
            case "testConfigurationModificationDate":
                return "test_config_mod_date";
            case "testConfigurationModifiedBy":
                return "test_config_mod_by";
            case "recordingConfigurationId":
                return "rec_config_id";
            case "testConfigurationId":
                return "test_config_id";
            case "recordingRequestId":
                return "rec_request_id";
            case "messageCount":
                return "msg_count";
            case "state":
                return "rec_state";
            case "outboundGroupId":
                return "outb_group_id";
            case "orderNumber":
                return "order_num";
            case "messageType":
                return "msg_type";
            case "inboundMessageId":
                return "inbound_msg_id";
            case "expectedMessageId":
                return "expected_msg_id";
            case "testingTemplateId":
                return "test_template_id";
            case "testingTemplateRunId":
                return "test_template_run_id";
            case "password":
                return "passwd";
            case "passwordChangeRequired":
                return "pwd_change_required";
            case "clientReceivedStartTime":
                return "client_rec_start_time";
            case "timePassedAfterClientReceivedStartTime":
                return "time_passed_after_start";
            // Here the result drops the leading words entirely, where the default would yield
            // api_proxy_tracked_object_group_id.
            case "apiProxyTrackedObjectGroupId":
                return "tr_object_group_id";
            case "defaultAssigneeEmail":
                return "def_assignee_email";
            case "defaultTicketType":
                return "def_ticket_type";
            case "defaultSourceLandscapeId":
                return "def_src_landscape_id";
            case "defaultTargetLandscapeId":
                return "def_tgt_landscape_id";
            case "defaultMigrationLandscapeId":
                return "def_migr_landscape_id";
            case "useIntegratedTransportManagement":
                return "integrated_transport_mgmt";
            case "proMonitoredMessageMetadataId":
                return "pro_mon_message_metadata_id";
            case "cpiMonitoredMessageMetadataId":
                return "cpi_mon_message_metadata_id";
            case "cpiMonitoredMessageRunId":
                return "cpi_mon_message_run_id";
            case "cpiMonitoredMessageRunStepId":
                return "cpi_mon_message_run_step_id";
            case "binary":
                return "binary_landscape";
            case "idempotent":
                return "idempotent_landscape";
            case "source":
                return "source_tracked_object";
            case "doNotSendNotificationsAutomatically":
                return "dont_send_notif_automatically";
            // These long property names map to abbreviations such as
            // dont_send_notif_for_retry_mes, which the default conversion could not produce.
            case "doNotSendNotificationsForMessagesWithRetryStatusImmediately":
                return "dont_send_notif_for_retry_mes";
            case "periodAfterWhichMessageWithRetryStatusIsConsideredHandled":
                return "period_after_retry_mes_handled";
            // Any other name, such as messageText, goes to SnakeCaseStrategy and comes back as
            // message_text.
            default:
                return super.translate(input);
        }
    }
}
