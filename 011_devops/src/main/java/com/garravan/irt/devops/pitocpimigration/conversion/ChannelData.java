/*
 * Mutable pair of a directory communication channel and its payload bytes, made through the
 * Lombok-generated static factory of(channel, payload).
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.integration.directory.dto.CommunicationChannel;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor(staticName = "of")
public class ChannelData {

    private CommunicationChannel communicationChannel;

    private byte[] payload;

}
