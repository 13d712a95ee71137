package com.draviren.software.obs_complain.activity;

/**
 * My own complaint ("ID", "Status_ID"), editable while it still waits to be taken (status 1).
 */
public class ReportActivityEdit extends ReportActivitySave {
    @Override
    protected boolean CanSave() {
        return Status_ID == 1;
    }
}
