/*
 * Describes a function library and how its functions are carried over, as chosen by Mode. The
 * library's full name and object ID come from its ESR object, and its functions sit in a list that
 * is created on first access. The two derived methods read mode and that list on demand and are
 * marked JsonIgnore, so they are not serialized.
 */
package com.garravan.irt.devops.pitocpimigration.model.mapping;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class PiFunctionLibrary {

    private Mode mode;

    private ESRObject functionLibraryEsrObject;

    /**
     * Kept out of JSON output and toString, so serialized or logged instances omit the bytes.
     */
    @JsonIgnore
    @ToString.Exclude
    private byte[] functionLibraryPayload;

    private CpiFunctionLibraryEntity cpiFunctionLibraryEntity;

    private List<PiFunction> piFunctions;

    public PiFunctionLibrary(Mode mode, ESRObject functionLibraryEsrObject, byte[] functionLibraryPayload) {
        this.mode = mode;
        this.functionLibraryEsrObject = functionLibraryEsrObject;
        this.functionLibraryPayload = functionLibraryPayload;
    }


    @JsonIgnore
    public String getFullName() {
        return functionLibraryEsrObject.getFullName();
    }

    @JsonIgnore
    public String getObjectId() {
        return functionLibraryEsrObject.getObjectId();
    }

    public List<PiFunction> getPiFunctions() {
        if (piFunctions == null) {
            piFunctions = new ArrayList<>();
        }
        return piFunctions;
    }

    @JsonIgnore
    public boolean isNeedToCreateGroovyScript() {
        return mode == Mode.GARRAVAN_GROOVY_SCRIPT
            || getPiFunctions().stream().anyMatch(piFunction -> piFunction.getCpiFunctionLibraryEntity() == null);
    }

    @JsonIgnore
    public List<CpiFunctionLibraryEntity> getCpiFunctionLibraryEntities() {
        // Builds a new list each call: the single library entity in CPI_FUNCTIONS_LIBRARY mode,
        // even if null, each function's non-null entity in MAP_FUNCTIONS_INDIVIDUALLY mode, and
        // nothing otherwise.
        List<CpiFunctionLibraryEntity> cpiFunctionLibraryEntities = new ArrayList<>();
        if (mode == Mode.CPI_FUNCTIONS_LIBRARY) {
            cpiFunctionLibraryEntities.add(cpiFunctionLibraryEntity);
        } else if (mode == Mode.MAP_FUNCTIONS_INDIVIDUALLY) {
            for (PiFunction piFunction : getPiFunctions()) {
                if (piFunction.getCpiFunctionLibraryEntity() != null) {
                    cpiFunctionLibraryEntities.add(piFunction.getCpiFunctionLibraryEntity());
                }
            }
        }
        return cpiFunctionLibraryEntities;
    }

    @Getter
    @Setter
    @ToString
    public static class PiFunction {

        private String key;

        private CpiFunctionLibraryEntity cpiFunctionLibraryEntity;
    }

    public static enum Mode {
        GARRAVAN_GROOVY_SCRIPT,
        CPI_FUNCTIONS_LIBRARY,
        MAP_FUNCTIONS_INDIVIDUALLY
    }
}
