<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a ScanDetailedXML report into one console line per issue, in the 'vs' style. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:lite="xalan://com.talmerel.lite.report.print.format.xslt.XsltInterface"
                exclude-result-prefixes="lite">
    <xsl:output method="text"/>
    <xsl:template match="/report">
        <xsl:for-each select="issue">
            <xsl:value-of select="lite:printXsltInput(string(@file), string(/report/@project-path), string(@line), string(@priority), string(@type), string(.), 'vs')"/>
            <xsl:text>&#10;</xsl:text>
        </xsl:for-each>
    </xsl:template>
</xsl:stylesheet>
