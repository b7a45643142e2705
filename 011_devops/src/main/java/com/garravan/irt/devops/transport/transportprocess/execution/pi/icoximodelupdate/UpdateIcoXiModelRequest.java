/*
 * Holds, for each ICO message header, a list of WS errors, together with the update context for an
 * ICO XI model update; the error map is created lazily, so callers never get null from its getter.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.pi.icoximodelupdate;

import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.irt.devops.transport.transportprocess.execution.pi.icoximodelupdate.errorinfo.WsErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@AllArgsConstructor
@Getter
@Setter
@ToString
public class UpdateIcoXiModelRequest {

    private Map<MessageHeaderID, List<WsErrorInfo>> icoHeaderToWsErrorsInfo;

    private IcoXiModelUpdateContext icoXiModelUpdateContext;

    /**
     * True as soon as any header has an entry in the map, even if that header's list is empty.
     */
    public boolean isUpdateNeeded() {
        return !getIcoHeaderToWsErrorsInfo().isEmpty();
    }

    public Map<MessageHeaderID, List<WsErrorInfo>> getIcoHeaderToWsErrorsInfo() {
        if (icoHeaderToWsErrorsInfo == null) {
            icoHeaderToWsErrorsInfo = new HashMap<>();
        }
        return icoHeaderToWsErrorsInfo;
    }

    public List<WsErrorInfo> getIcoWsErrorsInfo(MessageHeaderID icoMessageHeaderId) {
        // An absent header gets a fresh empty list that is not stored, so adding to it does not
        // change the map.
        return getIcoHeaderToWsErrorsInfo().getOrDefault(icoMessageHeaderId, new ArrayList<>());
    }

}
