import com.sap.gateway.ip.core.customdev.util.Message

/*
 * Runs a PI Java mapping of the migrated archive in the script step: the class named by the
 * exchange property javaMappingClassName gets the body as input and its output becomes the body.
 */
def Message processData(Message message) {
    String className = message.getProperty('javaMappingClassName')
    def mapping = Class.forName(className).getDeclaredConstructor().newInstance()
    def input = new ByteArrayInputStream(message.getBody(byte[]))
    def output = new ByteArrayOutputStream()
    mapping.transform(input, output)
    message.setBody(output.toByteArray())
    return message
}
