/*
 * Value object pairing a template or file name with an inbound message key, with hand-written
 * equality over both fields that takes the place of what @Data would otherwise generate.
 */
package com.garravan.irt.rest.utils;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TemplateOrFilenameWithKey {
    private String templateOrFileName;
    private String inboundMessageKey;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TemplateOrFilenameWithKey that = (TemplateOrFilenameWithKey) o;

        if (templateOrFileName != null ? !templateOrFileName.equals(that.templateOrFileName) : that.templateOrFileName != null)
            return false;
        return inboundMessageKey != null ? inboundMessageKey.equals(that.inboundMessageKey) : that.inboundMessageKey == null;
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, so an object with both fields null hashes to 0; equal objects
        // always give equal hashes, which keeps instances usable as hash keys.
        int result = templateOrFileName != null ? templateOrFileName.hashCode() : 0;
        result = 31 * result + (inboundMessageKey != null ? inboundMessageKey.hashCode() : 0);
        return result;
    }
}
