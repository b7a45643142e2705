/*
 * Base for uploaded-message DTOs read from JSON, where Jackson picks the concrete subtype by
 * deduction from which properties are present, so the listed subtypes need distinct property sets.
 * The JSON keys payload and dc supply filenames, while the loaded contents go into the ByteArray
 * fields, which JSON ignores and which must be set separately.
 */
package com.garravan.irt.common.dto.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.util.ByteArray;

import java.util.Date;
import java.util.TimeZone;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.time.FastDateFormat;

@Slf4j
@Getter
@Setter
@ToString
@JsonTypeInfo(use = JsonTypeInfo.Id.DEDUCTION)
@JsonSubTypes({
        @JsonSubTypes.Type(CpiUploadedMessageDto.class),
        @JsonSubTypes.Type(ProUploadedMessageDto.class)
})
public abstract class AbstractUploadedMessageDto {

    // Parses fourteen-digit timestamps laid out as year, month, day, hour, minute and second with
    // no separators, read in GMT regardless of the server time zone.
    public static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("yyyyMMddHHmmss", TimeZone.getTimeZone("GMT"));
    @JsonProperty(value = "payload")
    protected String payloadFilename;
    @JsonProperty(value = "dc")
    protected String dynamicConfigurationFilename;
    protected Direction direction;
    protected String orderNumber;
    protected String processingDate;
    @JsonIgnore
    private ByteArray payload;
    @JsonIgnore
    private ByteArray dynamicConfiguration;

    // Returns null instead of throwing when the processing date is null or malformed, logging a
    // warning; JsonIgnore keeps this derived value out of serialized JSON.
    @JsonIgnore
    public Date getProcessingDateAsDate() {
        try {
            return DATE_FORMAT.parse(processingDate);
        } catch (Exception ex) {
            log.warn("Couldn't format processing date: '{}'", processingDate);
            return null;
        }
    }
}
