<?xml version="1.0" encoding="UTF-8"?>
<!-- Default template for a PI/PO REST sender channel: a Cloud Integration HTTPS sender on the channel's
     endpoint path (or /<channel id> when the channel names none). Input: the PI channel (Integration
     Directory XML). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" indent="yes" encoding="UTF-8"/>

    <xsl:variable name="channelId" select="//*[local-name()='ChannelID']/*[local-name()='ChannelID']"/>
    <xsl:variable name="endpoint" select="normalize-space(//*[local-name()='AdapterSpecificAttribute'][*[local-name()='Name'] = 'endpoint']/*[local-name()='Value'])"/>

    <xsl:template name="property">
        <xsl:param name="key"/>
        <xsl:param name="value"/>
        <ExtensionElement>
            <key><xsl:value-of select="$key"/></key>
            <value><xsl:value-of select="$value"/></value>
        </ExtensionElement>
    </xsl:template>

    <xsl:template match="/">
        <Channel>
            <Name><xsl:value-of select="$channelId"/></Name>
            <ExtensionElements>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'ComponentType'"/><xsl:with-param name="value" select="'HTTPS'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'Name'"/><xsl:with-param name="value" select="'HTTPS'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'TransportProtocol'"/><xsl:with-param name="value" select="'HTTPS'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'MessageProtocol'"/><xsl:with-param name="value" select="'None'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'direction'"/><xsl:with-param name="value" select="'Sender'"/></xsl:call-template>
                <xsl:call-template name="property">
                    <xsl:with-param name="key" select="'urlPath'"/>
                    <xsl:with-param name="value">
                        <xsl:choose>
                            <xsl:when test="starts-with($endpoint, '/')"><xsl:value-of select="$endpoint"/></xsl:when>
                            <xsl:when test="$endpoint != ''"><xsl:value-of select="concat('/', $endpoint)"/></xsl:when>
                            <xsl:otherwise><xsl:value-of select="concat('/', $channelId)"/></xsl:otherwise>
                        </xsl:choose>
                    </xsl:with-param>
                </xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'senderAuthType'"/><xsl:with-param name="value" select="'RoleBased'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'userRole'"/><xsl:with-param name="value" select="'ESBMessaging.send'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'xsrfProtection'"/><xsl:with-param name="value" select="'0'"/></xsl:call-template>
            </ExtensionElements>
        </Channel>
    </xsl:template>
</xsl:stylesheet>
