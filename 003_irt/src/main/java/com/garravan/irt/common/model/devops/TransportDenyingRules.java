/*
 * Groups three criteria, each tagged with its CriteriaType and holding tag names and name
 * patterns. Every getter creates a missing value on its first call and stores it, so repeated
 * calls return the same mutable object and edits made through it remain part of these rules.
 */
package com.garravan.irt.common.model.devops;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Landscape rules that deny transports of objects by tag or name pattern. Each criteria is created
 * on first access, so callers never get null.
 */
@Data
@NoArgsConstructor
public class TransportDenyingRules implements Serializable {

    private Criteria commonCriteria;

    private Criteria denyIfObjectExistsCriteria;

    private Criteria allowIfMatchesCriteria;

    /**
     * A created criteria always gets the type of the slot it fills, here COMMON; the other two
     * getters do the same with their own types.
     */
    public Criteria getCommonCriteria() {
        if (commonCriteria == null) {
            commonCriteria = new Criteria(CriteriaType.COMMON);
        }
        return commonCriteria;
    }

    public Criteria getDenyIfObjectExistsCriteria() {
        if (denyIfObjectExistsCriteria == null) {
            denyIfObjectExistsCriteria = new Criteria(CriteriaType.DENY_IF_OBJECT_EXISTS);
        }
        return denyIfObjectExistsCriteria;
    }

    public Criteria getAllowIfMatchesCriteria() {
        if (allowIfMatchesCriteria == null) {
            allowIfMatchesCriteria = new Criteria(CriteriaType.ALLOW_IF_MATCHES);
        }
        return allowIfMatchesCriteria;
    }

    public enum CriteriaType {
        COMMON,
        DENY_IF_OBJECT_EXISTS,
        ALLOW_IF_MATCHES
    }

    @Data
    @NoArgsConstructor
    public static class Criteria implements Serializable {

        private CriteriaType criteriaType;

        // tag names; renamed and removed in place when tags change
        private List<String> objectTags;

        // regular expressions matched against object names
        private List<String> objectNamePatterns;

        /**
         * Sets only the type; both lists stay null until their getters create them.
         */
        public Criteria(CriteriaType criteriaType) {
            this.criteriaType = criteriaType;
        }

        /**
         * Returns the stored list rather than a copy, so in-place edits change this criteria.
         */
        public List<String> getObjectTags() {
            if (objectTags == null) {
                objectTags = new ArrayList<>();
            }
            return objectTags;
        }

        public List<String> getObjectNamePatterns() {
            if (objectNamePatterns == null) {
                objectNamePatterns = new ArrayList<>();
            }
            return objectNamePatterns;
        }
    }
}
