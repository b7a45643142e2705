/*
 * Non-instantiable holder for shared email text, here the HTML closing lines.
 */
package com.garravan.irt.devops.transport.notification.email;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
class EmailNotificationConstants {

    public static final String EMAIL_END = "Regards,<br>Acme";
}
