/*
 * Holds change list data for a transport in one of two forms. One has only a name and description,
 * with no id yet. The other wraps an existing ChangeListID and copies its name and description in.
 */
package com.garravan.irt.devops.transport.transportprocess.domain.pi;

import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.irt.pro.integration.util.IntegrationDirectoryUtils;

import java.io.Serializable;
import java.util.Collections;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChangeListHolder implements Serializable {

    private ChangeListID changeListID;
    private String changeListName;
    private String changelistDescription;

    public static ChangeListHolder create(String name, String description) {
        ChangeListHolder changeListHolder = new ChangeListHolder();
        changeListHolder.setChangeListName(name);
        changeListHolder.setChangelistDescription(description);
        return changeListHolder;
    }

    /**
     * Wraps the id's single description in a list so that the shared utility can turn it into one
     * string.
     */
    public static ChangeListHolder create(ChangeListID changeListID) {
        ChangeListHolder changeListHolder = new ChangeListHolder();
        changeListHolder.setChangeListID(changeListID);
        changeListHolder.setChangeListName(changeListID.getName());
        changeListHolder.setChangelistDescription(
            IntegrationDirectoryUtils.convertProDirectoryObjectDescriptionToString(Collections.singletonList(changeListID.getDescription()))
        );
        return changeListHolder;
    }

    /**
     * Returns true only once an id is set. The name-and-description factory leaves the id null.
     */
    public boolean hasChangelist() {
        return changeListID != null;
    }
}
