/*
 * Built fluently: create() is followed by setter-like calls that each return the same instance.
 * For example, create().data(list).customProperty("total", 5) serializes to
 * {"data":[...],"total":5}. NON_NULL leaves unset fields out of the JSON.
 */
package com.garravan.irt.rest.dto;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Getter;
import lombok.ToString;

/**
 * Common body of REST answers: data, a message, the user's permissions and any custom
 * properties, which are written at the top level of the JSON.
 */
@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseDto {

    private Object data;
    private String message;
    private UserPermissions userPermissions;
    /**
     * Boxed, so it is left out of the JSON until editable(...) is called.
     */
    private Boolean editable;
    /**
     * Insertion-ordered, so custom properties are written in the order they were added.
     */
    private final Map<String, Object> customProperties = new LinkedHashMap<>();

    public static ResponseDto create() {
        return new ResponseDto();
    }

    public ResponseDto data(Object data) {
        this.data = data;
        return this;
    }

    public ResponseDto message(String message) {
        this.message = message;
        return this;
    }

    public ResponseDto userPermissions(UserPermissions userPermissions) {
        this.userPermissions = userPermissions;
        return this;
    }

    public ResponseDto editable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public ResponseDto customProperty(String name, Object value) {
        // Adding a name again replaces its earlier value.
        customProperties.put(name, value);
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getCustomProperties() {
        return customProperties;
    }
}
