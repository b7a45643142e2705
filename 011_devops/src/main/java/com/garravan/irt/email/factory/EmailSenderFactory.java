/*
 * Spring bean that returns a new EmailSender on each call, all sharing the one injected
 * ProducerTemplate.
 */
package com.garravan.irt.email.factory;

import com.garravan.irt.email.EmailSender;

import lombok.RequiredArgsConstructor;

import org.apache.camel.ProducerTemplate;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class EmailSenderFactory {

    private final ProducerTemplate producerTemplate;

    public EmailSender createEmailSender() {
        return new EmailSender(producerTemplate);
    }
}
