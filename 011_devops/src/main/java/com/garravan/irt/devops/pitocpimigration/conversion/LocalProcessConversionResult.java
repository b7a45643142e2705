/*
 * Conversion result for a local process, carrying its name and process id and always reporting the
 * LOCAL process type.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class LocalProcessConversionResult extends ConversionResult {
    private final String name;
    private final String processId;

    @Override
    public IntegrationProcessType getIntegrationProcessType() {
        return IntegrationProcessType.LOCAL;
    }
}
