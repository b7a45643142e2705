/*
 * Describes a policy by type, name, condition and raw content, plus optional attached resources.
 * The four-argument constructor leaves the resource list null, and getResources creates it on
 * first use so callers can always add to it.
 */
package com.garravan.irt.common.model.apimanagementobjectmodel;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GarravanPolicy {

    private String type;
    private String name;
    private String condition;
    private byte[] content;
    /**
     * May stay null until getResources is called; read it only through that getter.
     */
    private List<Resource> resources;

    public GarravanPolicy(String type, String name, String condition, byte[] content) {
        this.type = type;
        this.name = name;
        this.condition = condition;
        this.content = content;
    }

    public GarravanPolicy(String type, String name, String condition, byte[] content, List<Resource> resources) {
        this.type = type;
        this.name = name;
        this.condition = condition;
        this.content = content;
        this.resources = resources;
    }

    /**
     * One attached file of a policy, kept as a name, an extension and its raw bytes.
     */
    @Getter
    @Setter
    @ToString
    public static class Resource {
        private String name;
        private String extension;
        private byte[] content;

        public Resource(String name, String extension, byte[] content) {
            this.name = name;
            this.extension = extension;
            this.content = content;
        }
    }

    /**
     * Replaces the Lombok getter so a policy built without resources returns a new empty, mutable
     * list and keeps it, rather than returning null.
     */
    public List<Resource> getResources() {
        if (resources == null) {
            resources = new ArrayList<>();
        }
        return resources;
    }
}
