/*
 * Result of a test configuration run, grouped by system: each SystemEntry holds a system id, a run
 * id and a list of Test steps with their status and error message.
 */
package com.garravan.irt.rest.publicapi.v1.dto.agent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
public class TestConfigurationResultV1 {

    /**
     * Starts as an empty list, not null, so entries can be added straight away; SystemEntry.tests
     * does the same.
     */
    private List<SystemEntry> entries = new ArrayList<>();

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class SystemEntry {

        private String systemId;

        /*
         * Id of the test configuration run
         */
        private String testConfigurationRunId;

        private List<Test> tests = new ArrayList<>();
    }

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Test implements Cloneable, Serializable {

        private int order;

        /*
         * Id of the test configuration run
         */
        private String testConfigurationRunId;

        private String title;

        private boolean finished;

        private Status status;

        private String errorMsg;

        /**
         * Makes a placeholder step with no run id and no error, marked unfinished both by the flag
         * and by Status.UNFINISHED.
         */
        public static Test create(int order, String title) {
            return new Test(order, null, title, false, Status.UNFINISHED, null);
        }

        public static Test create(int order, String groupId, String title, boolean finished, Status status, String errorMsg) {
            return new Test(order, groupId, title, finished, status, errorMsg);
        }

        /**
         * Builds a new Test by copying all six fields, without calling super.clone.
         */
        @Override
        public Test clone() {
            return new Test(order, testConfigurationRunId, title, finished, status, errorMsg);
        }

        /**
         * Changes this instance in place and returns it for chaining; calling it on a clone leaves
         * the original's run id unchanged.
         */
        public Test resetTestConfigurationRunId(String newTestConfigurationRunId) {
            this.testConfigurationRunId = newTestConfigurationRunId;
            return this;
        }

    }

    public enum Status {
        SUCCESS,
        ERROR,
        REJECTED,
        UNFINISHED,
        WARNING,
        INFORMATION;
    }
}
