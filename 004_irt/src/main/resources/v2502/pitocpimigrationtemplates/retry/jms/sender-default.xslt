<?xml version="1.0" encoding="UTF-8"?>
<!-- Default retry template for a PI/PO channel: a Cloud Integration JMS sender that consumes the
     channel's retry queue and retries failed messages with growing intervals. The queue is named
     RETRY_<channel id> (at most 80 characters) by both retry templates. Input: the PI channel
     (Integration Directory XML). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" indent="yes" encoding="UTF-8"/>

    <xsl:variable name="channelId" select="//*[local-name()='ChannelID']/*[local-name()='ChannelID']"/>
    <xsl:variable name="queueName" select="substring(concat('RETRY_', $channelId), 1, 80)"/>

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
                <xsl:call-template name="property"><xsl:with-param name="key" select="'ComponentType'"/><xsl:with-param name="value" select="'JMS'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'Name'"/><xsl:with-param name="value" select="'JMS'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'TransportProtocol'"/><xsl:with-param name="value" select="'Not Applicable'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'MessageProtocol'"/><xsl:with-param name="value" select="'Not Applicable'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'direction'"/><xsl:with-param name="value" select="'Sender'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'QueueName_inbound'"/><xsl:with-param name="value" select="$queueName"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'RetryInterval_inbound'"/><xsl:with-param name="value" select="'1'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'ExponentialBackoff'"/><xsl:with-param name="value" select="'1'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'MaximumRetryInterval'"/><xsl:with-param name="value" select="'60'"/></xsl:call-template>
            </ExtensionElements>
        </Channel>
    </xsl:template>
</xsl:stylesheet>
