/*
 * Mutable request bean, with Lombok getters, setters and toString, carrying the inputs for
 * creating test cases by hand. The only defaults are the two "AUTO" expressions.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.enumeration.TestCaseType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CreateTestcasesManuallyRequest {

    private String integrationObjectId;
    private String newTemplateTitle;
    private String templateId;

    private List<String> testObjectIds;
    private String testcaseTitle;

    private String messageExpr = "AUTO";
    private String partnerExpr = "AUTO";
    private TestCaseType testCaseType;
    private String landscapeId;
    private String archivePath;
    private boolean calculateOrderNumbersForcibly;
    /**
     * Kept out of toString, so logging the request does not print the uploaded message packages.
     */
    @ToString.Exclude
    private List<UploadedMessagesPackageDto> messagesPackageDtos;
}
