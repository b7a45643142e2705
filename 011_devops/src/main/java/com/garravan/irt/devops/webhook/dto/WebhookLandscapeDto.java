/*
 * Read-only landscape snapshot that ticket and transport payloads embed, with getters and a
 * builder but no setters.
 */
package com.garravan.irt.devops.webhook.dto;

import com.garravan.irt.common.model.enumeration.Platform;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

import static lombok.AccessLevel.PACKAGE;
import static lombok.AccessLevel.PRIVATE;

@FieldDefaults(level = PRIVATE)
@AllArgsConstructor(access = PACKAGE)
@Getter
@Builder
public class WebhookLandscapeDto {

    String garravanEntityId;
    String name;
    Platform platform;
    String sourceSystemId;
    String targetSystemId;
    String compositeLandscapeId;
    int orderNumber;
}
