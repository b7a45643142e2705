/*
 * Base of all received alerts. Subclasses fix alertTime and dayOfWeek, supply getId and getType,
 * and build the stored Alert in enrichAlertModel on top of enrichAlertModelCommon.
 */
package com.garravan.irt.monitoring.alert.response;

import com.garravan.irt.common.model.supporttool.Alert;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * An alert found on a system, before it becomes a stored Alert.
 */
@Getter
@Setter
@ToString
public abstract class ReceivedAlert implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * FastDateFormat is thread-safe, so one static instance serves every id; it formats in the
     * default time zone.
     */
    protected static final FastDateFormat ID_DATE_FORMAT = FastDateFormat.getInstance("yyyyMMddHHmmssSSS");

    protected Date alertTime;
    protected int dayOfWeek;
    protected String errorHash;

    public abstract String getId();

    public abstract ReceivedAlertType getType();

    public abstract void enrichAlertModel(Alert alert);

    protected void enrichAlertModelCommon(Alert alert) {
        // getId is the subclass's own, so the stored alert's id follows each subclass's id scheme.
        alert.setId(getId());
        alert.setAlertTime(alertTime);
        alert.setDayOfWeek(dayOfWeek);
        alert.setErrorHash(errorHash);
    }

    /**
     * Drops what differs between occurrences of the same error (GUIDs, numbers, extra whitespace),
     * so equal errors give equal texts.
     */
    protected static String simplifyErrorText(String errorText) {
        // Blank text, null included, is returned unchanged.
        if (StringUtils.isBlank(errorText)) {
            return errorText;
        }
        // GUIDs are replaced before digits; otherwise their digits would become <n> and the GUID
        // pattern could no longer match. Example: "Error 500  in step 12 " becomes "Error <n> in
        // step <n>".
        return errorText
            .replaceAll("[0-9a-fA-F]{8}-?[0-9a-fA-F]{4}-?[0-9a-fA-F]{4}-?[0-9a-fA-F]{4}-?[0-9a-fA-F]{12}", "<id>")
            .replaceAll("\\d+", "<n>")
            .replaceAll("\\s+", " ")
            .trim();
    }
}
