<?xml version="1.0" encoding="UTF-8"?>
<!-- Default template for a PI/PO JDBC sender channel: a Cloud Integration JDBC sender that polls with
     the channel's query and update statements. Input: the PI channel (Integration Directory XML). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" indent="yes" encoding="UTF-8"/>

    <xsl:variable name="channelId" select="//*[local-name()='ChannelID']/*[local-name()='ChannelID']"/>

    <xsl:template name="attribute">
        <xsl:param name="name"/>
        <xsl:value-of select="//*[local-name()='AdapterSpecificAttribute'][*[local-name()='Name'] = $name]/*[local-name()='Value']"/>
    </xsl:template>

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
                <xsl:call-template name="property"><xsl:with-param name="key" select="'ComponentType'"/><xsl:with-param name="value" select="'JDBC'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'Name'"/><xsl:with-param name="value" select="'JDBC'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'TransportProtocol'"/><xsl:with-param name="value" select="'JDBC'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'MessageProtocol'"/><xsl:with-param name="value" select="'None'"/></xsl:call-template>
                <xsl:call-template name="property"><xsl:with-param name="key" select="'direction'"/><xsl:with-param name="value" select="'Sender'"/></xsl:call-template>
                <!-- The data source is deployed on the tenant under the channel's name. -->
                <xsl:call-template name="property"><xsl:with-param name="key" select="'alias'"/><xsl:with-param name="value" select="$channelId"/></xsl:call-template>
                <xsl:call-template name="property">
                    <xsl:with-param name="key" select="'selectSQLStatement'"/>
                    <xsl:with-param name="value"><xsl:call-template name="attribute"><xsl:with-param name="name" select="'queryStatement'"/></xsl:call-template></xsl:with-param>
                </xsl:call-template>
                <xsl:call-template name="property">
                    <xsl:with-param name="key" select="'updateSQLStatement'"/>
                    <xsl:with-param name="value"><xsl:call-template name="attribute"><xsl:with-param name="name" select="'updateStatement'"/></xsl:call-template></xsl:with-param>
                </xsl:call-template>
                <xsl:call-template name="property">
                    <xsl:with-param name="key" select="'pollInterval'"/>
                    <xsl:with-param name="value"><xsl:call-template name="attribute"><xsl:with-param name="name" select="'pollInterval'"/></xsl:call-template></xsl:with-param>
                </xsl:call-template>
            </ExtensionElements>
        </Channel>
    </xsl:template>
</xsl:stylesheet>
