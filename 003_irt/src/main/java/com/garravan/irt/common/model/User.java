/*
 * Represents a user whose extra attributes are stored as a JSON string in additionalData, with a
 * parsed AdditionalData copy cached beside it. getDeserializedAdditionalData parses the string on
 * first use, and setting the string through its setter drops the cache. serializeAdditionalData
 * writes the parsed object back into the string. Static helpers overwrite passwords with a fixed
 * stub, and role checks compare names in userRoles.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.enumeration.UserRole;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;

@Getter
@Setter
@ToString(callSuper = true, of = {"organizationId", "email", "name", "active", "passwordChangeRequired"})
public class User extends AbstractEntity implements AuthorizedUser {

    // Placeholder that replacePasswordByStub writes over the password, so that instance no longer
    // holds the real value.
    public static final String PWD_STUB = "SECURED";

    private String organizationId;
    private String email;
    private String name;
    private String password;
    private boolean active;
    private boolean passwordChangeRequired;
    private String additionalData;
    // Cache of the parsed additionalData, excluded from JSON; null means it has not been parsed
    // yet.
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;
    private List<String> userRoles;
    private List<String> messageMonitorFilterRoles;
    private boolean passwordChanged;
    private String oldPassword;

    @JsonIgnore
    public User getSelf() {
        return this;
    }

    public static void replacePasswordByStub(User user) {
        if (user == null) {
            return;
        }

        user.password = PWD_STUB;
    }

    // Null or empty lists are skipped, and the single-user overload skips null elements.
    public static void replacePasswordByStub(List<User> users) {
        if (CollectionUtils.isEmpty(users)) {
            return;
        }

        for (User user : users) {
            replacePasswordByStub(user);
        }
    }

    @Override
    public String getTechnicalId() {
        return this.email;
    }

    @Override
    public boolean hasUserRole(String userRole) {
        // Matches exact strings against the stored role names, so callers pass a name such as
        // UserRole.IRT_ADMIN.getName().
        return userRoles.contains(userRole);
    }

    @Override
    public boolean isTechnical() {
        return false;
    }

    public boolean canBeTransportReviewerOrExecutor() {
        return hasUserRole(UserRole.IRT_ADMIN.getName())
            || hasUserRole(UserRole.IRT_DEV_OPS_OPERATOR.getName())
            || hasUserRole(UserRole.IRT_DEV_OPS_MANAGER.getName());
    }

    public boolean canBeLandscapeDeveloper() {
        // Accepts every role that qualifies a transport reviewer or executor, plus the
        // configurator role.
        return canBeTransportReviewerOrExecutor()
            || hasUserRole(UserRole.IRT_DEV_OPS_CONFIGURATOR.getName());
    }

    @Data
    public static class AdditionalData implements Serializable {
        private List<String> mappedSapUserNames;
        private String additionalInfo;

        /**
         * Creates the list on first access, so callers can add to it without a null check.
         */
        public List<String> getMappedSapUserNames() {
            if (mappedSapUserNames == null) {
                mappedSapUserNames = new ArrayList<>();
            }
            return mappedSapUserNames;
        }
    }

    public AdditionalData getDeserializedAdditionalData() {
        // Parses from additionalData on the first call, and later calls return the cached object
        // until setAdditionalData clears it.
        if (deserializedAdditionalData == null) {
            deserializeAdditionalData(this);
        }
        return deserializedAdditionalData;
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format("Error occurred while serializing additional data %s for User model.", additionalData), ex);
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            AdditionalData result;
            // A null string yields an empty object. A JSON literal null makes readValue return
            // null, which is also replaced by an empty object, so the result is never null.
            // Malformed JSON is rethrown as DataDeserializationException.
            if (serializedAdditionalData != null) {
                AdditionalData serializedObject = jsonMapper.readValue(serializedAdditionalData, AdditionalData.class);
                if (serializedObject == null) {
                    serializedObject = new AdditionalData();
                }
                result = serializedObject;
            } else {
                result = new AdditionalData();
            }
            return result;
        } catch (IOException ex) {
            throw new DataDeserializationException(String.format("Error occurred while deserializing additional data %s for User model.", serializedAdditionalData), ex);
        }
    }

    public static void deserializeAdditionalData(User user) {
        user.setDeserializedAdditionalData(deserializeAdditionalData(user.additionalData));
    }

    public void setAdditionalData(String additionalData) {
        // Clearing the cache first makes the next getDeserializedAdditionalData re-parse the new
        // string.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Assigns the field directly instead of calling setAdditionalData, so the cached object
        // stays and matches the string just written.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

}
