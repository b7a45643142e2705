/*
 * MyBatis type handler that stores an object as a JSON string and reads it back. Writes serialize
 * the parameter with a shared Jackson mapper. All three read paths fetch the column as a string
 * and go through one parse method. That method builds the type given at construction and turns
 * Jackson errors into the project's runtime exceptions.
 */
package com.garravan.irt.dao.typehandler;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Keeps an embedded object (e.g. IntegrationObject.TestConfiguration) as JSON in a text column.
 * MyBatis hands the property type to the constructor when the handler is named in the mapper XML.
 */
public class JsonTypeHandler<T> extends BaseTypeHandler<T> {

    /**
     * Shared by all handler instances; unknown JSON fields are ignored on read, so stored text
     * with extra keys still loads, and null fields are left out on write.
     */
    private static final ObjectMapper jsonMapper = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /**
     * Target class for Jackson reads and the name shown in error messages.
     */
    private final Class<T> type;

    public JsonTypeHandler(Class<T> type) {
        this.type = type;
    }

    /**
     * BaseTypeHandler calls this only for non-null values; it handles null parameters itself.
     */
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, T parameter, JdbcType jdbcType) throws SQLException {
        try {
            ps.setString(i, jsonMapper.writeValueAsString(parameter));
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format("Error occurred while serializing %s", type.getSimpleName()), ex);
        }
    }

    @Override
    public T getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return parse(rs.getString(columnName));
    }

    @Override
    public T getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return parse(rs.getString(columnIndex));
    }

    @Override
    public T getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return parse(cs.getString(columnIndex));
    }

    /**
     * SQL NULL maps to null without touching Jackson; malformed text raises
     * DataDeserializationException whose message includes the raw JSON.
     */
    private T parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return jsonMapper.readValue(json, type);
        } catch (JsonProcessingException ex) {
            throw new DataDeserializationException(String.format("Error occurred while deserializing %s: %s", type.getSimpleName(), json), ex);
        }
    }
}
