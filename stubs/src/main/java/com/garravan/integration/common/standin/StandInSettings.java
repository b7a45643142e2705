// Stand-in for the SAP systems the client library (com.garravan.integration, not served) talks to: puts the folder setting into the store.
package com.garravan.integration.common.standin;

import java.nio.file.Paths;

import jakarta.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class StandInSettings {

    private final String standInDir;

    public StandInSettings(@Value("${irt.stand-in.dir:" + StandInStore.DEFAULT_ROOT_DIR + "}") String standInDir) {
        this.standInDir = standInDir;
    }

    @PostConstruct
    public void init() {
        StandInStore.setRootDir(Paths.get(standInDir));
    }
}
