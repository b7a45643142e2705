/*
 * Immutable bot settings: an enabled flag, a model name and a temperature, set once through the
 * all-fields constructor. Boxed types let each be null.
 */
package com.garravan.irt.common.dto.figafbot;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@AllArgsConstructor
@ToString
public class GarravanBotConfig {

    private final Boolean garravanBotEnabled;
    private final String openAiModel;
    private final Double openAiTemperature;
}
