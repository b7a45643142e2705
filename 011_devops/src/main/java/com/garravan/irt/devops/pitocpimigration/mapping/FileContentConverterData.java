/*
 * Holds a content converter jar, its file name and a list of named Groovy scripts. The getters for
 * the name and the list fill in defaults on first read, so they never return null.
 */
package com.garravan.irt.devops.pitocpimigration.mapping;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@ToString
public class FileContentConverterData {

    @Setter
    private String contentConverterJarName;
    @Getter
    @Setter
    private byte[] contentConverterJar;
    @Setter
    private List<GroovyScriptData> groovyScriptDataList;

    /**
     * A null name is replaced and stored when read, so a name set to null later reads as
     * "content-converter.jar" again.
     */
    public String getContentConverterJarName() {
        if (contentConverterJarName == null) {
            contentConverterJarName = "content-converter.jar";
        }
        return contentConverterJarName;
    }

    /**
     * The list is created once and kept, so items added through the returned list stay in this
     * object.
     */
    public List<GroovyScriptData> getGroovyScriptDataList() {
        if (groovyScriptDataList == null) {
            groovyScriptDataList = new ArrayList<>();
        }
        return groovyScriptDataList;
    }

    @AllArgsConstructor
    @NoArgsConstructor
    @ToString
    public static class GroovyScriptData {

        @Getter
        @Setter
        private String groovyScriptName;
        @Getter
        @Setter
        private byte[] groovyScriptContent;
    }
}
