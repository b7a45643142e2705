/*
 * Base class for serializable model entities. Each instance starts with a random UUID string as
 * its id. A single shared Jackson mapper, set up once in a static block, turns the whole object
 * into JSON. setId keeps the current id when the new value is blank, while resetId sets it to
 * null.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

import java.io.Serializable;
import java.util.UUID;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.FastDateFormat;

@Data
public abstract class AbstractEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final ObjectMapper jsonMapper = new ObjectMapper();

    static {
        jsonMapper.registerModule(new Jdk8Module());
        jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        jsonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        // NON_EMPTY leaves out nulls, empty strings and empty collections, so the JSON output
        // holds only fields that have content.
        jsonMapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
    }

    protected static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS");

    protected String id = UUID.randomUUID().toString();

    public AbstractEntity() {

    }

    /**
     * Assigns the id directly, so unlike setId, a null or blank id is accepted here.
     */
    public AbstractEntity(String id) {
        this.id = id;
    }

    /**
     * Because this setter is written out, Lombok does not generate its own. A blank value such as
     * "  " leaves the existing id unchanged.
     */
    public void setId(String id) {
        if (StringUtils.isNotBlank(id)) {
            this.id = id;
        }
    }

    public void resetId() {
        id = null;
    }

    public String getEntityTitle() {
        return "";
    }

    public String toJson() throws JsonProcessingException {
        return jsonMapper.writeValueAsString(this);
    }

    /**
     * On failure this returns the exception message rather than JSON, so callers cannot tell the
     * two results apart by type.
     */
    public String toJsonWithSupressingSerializationErrors() {
        try {
            return toJson();
        } catch (Exception ex) {
            return ExceptionUtils.getMessage(ex);
        }
    }
}
