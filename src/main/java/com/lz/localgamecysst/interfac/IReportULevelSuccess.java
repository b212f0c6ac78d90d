/*
 * Single no-argument callback for a successful level report.
 */
package com.lz.localgamecysst.interfac;

public interface IReportULevelSuccess {
    void Success();
}
