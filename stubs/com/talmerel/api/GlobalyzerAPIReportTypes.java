/*
 * Stand-in for the maker's scan engine API (com.talmerel.api), which cannot be had: the report
 * types a scan can write.
 */
package com.talmerel.api;

public enum GlobalyzerAPIReportTypes {
    ScanDetailedXML,
    ScanDetailedCSV,
    ScanDetailedExcel,
    AggregateDetailedExcel,
    AggregateSummaryExcel,
    ScanSummaryHtml,
    ScanSummaryText
}
