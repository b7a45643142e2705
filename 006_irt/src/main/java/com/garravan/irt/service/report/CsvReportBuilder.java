/*
 * Base for report builders that turn a list of entities into CSV bytes: each subclass maps one
 * entity to an ordered list of cell values and assembles all rows in build.
 */
package com.garravan.irt.service.report;

import com.garravan.irt.common.model.AbstractEntity;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.time.FastDateFormat;

@Slf4j
@AllArgsConstructor
public abstract class CsvReportBuilder<T extends AbstractEntity> {

    protected static final String DEFAULT_CSV_SEPARATOR = "sep=;\n";
    /**
     * FastDateFormat is thread-safe, so one static instance can be shared by every builder and
     * thread.
     */
    protected static final FastDateFormat STANDARD_DATE_FORMAT = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");

    protected List<T> entities;

    public abstract byte[] build();

    protected abstract List<Object> getValuesForCsvReport(T entity);

    /**
     * Returns null for a null date, which the report writes as an empty field.
     */
    public String formatDate(Date creationDate) {
        if (creationDate == null) {
            return null;
        }
        return STANDARD_DATE_FORMAT.format(creationDate);
    }
}
