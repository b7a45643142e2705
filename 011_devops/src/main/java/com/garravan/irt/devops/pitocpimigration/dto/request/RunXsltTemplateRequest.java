/*
 * Mutable request holder carrying a source PI channel XML string, an XSLT template string, a
 * tracked object id and a ProfileType.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RunXsltTemplateRequest {

    private String sourcePiChannelXml;
    private String xsltTemplate;
    private String iflowTrackedObjectId;
    private ProfileType profileType;

}
