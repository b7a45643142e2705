/*
 * Mutable container for one uploaded package, holding the package name and its message
 * descriptions.
 */
package com.garravan.irt.common.dto.request;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One uploaded package: the folder of the archive it was read from and the messages described in
 * it; the entries name the payload and dynamic configuration files of that folder.
 */
@Getter
@Setter
@ToString
public class UploadedMessagesPackageDto {

    private String packageName;
    /**
     * Empty by default, so a package without messages has an empty list instead of null.
     */
    private List<AbstractUploadedMessageDto> messages = new ArrayList<>();

}
