/*
 * Chooses which test-message sender handles an inbound message. The choice depends on the source
 * system platform read from the message's deserialized additional data and, for CPI only, on the
 * message's object type. The five senders are injected once through the Lombok-generated
 * constructor and shared. The method only returns one of them and sends nothing itself.
 */
package com.garravan.irt.testing.testmessagesending.application.factory;

import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.testing.testmessagesending.application.ApiManagementTestMessageSender;
import com.garravan.irt.testing.testmessagesending.application.B2BScenarioTestMessageSender;
import com.garravan.irt.testing.testmessagesending.application.CpiEventMeshTestMessageSender;
import com.garravan.irt.testing.testmessagesending.application.CpiIFlowTestMessageSender;
import com.garravan.irt.testing.testmessagesending.application.ProTestMessageSender;
import com.garravan.irt.testing.testmessagesending.application.TestMessageSender;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class MessageSenderAdapterFactory {

    private final ApiManagementTestMessageSender apiManagementMessageSenderAdapter;
    private final CpiIFlowTestMessageSender cpiMessageSenderAdapter;
    private final ProTestMessageSender proMessageSenderAdapter;
    private final CpiEventMeshTestMessageSender cpiEventMeshTestMessageSender;
    private final B2BScenarioTestMessageSender b2BScenarioTestMessageSender;

    public TestMessageSender getMessageSenderAdapter(Message inboundMessage) {
        // The platform is read before any branching, so a message without usable additional data
        // fails here rather than in a sender.
        Platform platform = inboundMessage.getDeserializedAdditionalData().getSourceSystemPlatform();

        TestMessageSender messageSenderAdapter;
        // Switching on an enum that is null throws NullPointerException, so a missing platform
        // never reaches the default branch.
        switch (platform) {
            case CPI:
                // CPI messages are split further by object type because event mesh and B2B
                // scenario messages have their own senders.
                switch (inboundMessage.getObjectType()) {
                    case EVENT_MESH:
                        messageSenderAdapter = cpiEventMeshTestMessageSender;
                        break;
                    case B2B_SCENARIO:
                        messageSenderAdapter = b2BScenarioTestMessageSender;
                        break;
                    // Every other CPI object type, including any added to the enum later, falls
                    // back to the iFlow sender.
                    default:
                        messageSenderAdapter = cpiMessageSenderAdapter;
                        break;
                }
                break;
            case PRO:
                messageSenderAdapter = proMessageSenderAdapter;
                break;
            case API_MANAGEMENT:
                messageSenderAdapter = apiManagementMessageSenderAdapter;
                break;
            // Platforms without a sender, such as any enum value not listed above, raise
            // IllegalArgumentException with the platform in the text.
            default:
                throw new IllegalArgumentException("No MessageSenderAdapter found for platform: " + platform);
        }
        return messageSenderAdapter;
    }
}
