/*
 * Plain holder for one row of a work list: three identifying strings, an int status code, and
 * officer and status names, filled by the constructor or the setters and read back through
 * matching getters with no checking or conversion.
 */
package com.draviren.software.obs_complain.data;

public class LeavehomeWorkListData {

    private String Perform_id;
    private String Register_id;
    private String Perform_date;
    private int Status_id;
    private String Officer_name;
    private String Status_name;

    /**
     * Leaves every string null and Status_id at 0 until the setters are called.
     */
    public LeavehomeWorkListData() {
        super();
    }

    /**
     * Arguments arrive with Status_name before Officer_name, unlike the field order, so a caller
     * passing them in field order would swap the two names.
     */
    public LeavehomeWorkListData(String Perform_id, String Register_id, String Perform_date, int Status_id, String Status_name, String Officer_name) {
        super();
        this.Perform_id = Perform_id;
        this.Register_id = Register_id;
        this.Perform_date = Perform_date;
        this.Status_id = Status_id;
        this.Officer_name = Officer_name;
        this.Status_name = Status_name;
    }

    public String getPerform_id() {
        return Perform_id;
    }

    public void setPerform_id(String perform_id) {
        Perform_id = perform_id;
    }

    public String getRegister_id() {
        return Register_id;
    }

    public void setRegister_id(String register_id) {
        Register_id = register_id;
    }

    public String getPerform_date() {
        return Perform_date;
    }

    public void setPerform_date(String perform_date) {
        Perform_date = perform_date;
    }

    public int getStatus_id() {
        return Status_id;
    }

    public void setStatus_id(int status_id) {
        Status_id = status_id;
    }

    public String getOfficer_name() {
        return Officer_name;
    }

    public void setOfficer_name(String officer_name) {
        Officer_name = officer_name;
    }

    public String getStatus_name() {
        return Status_name;
    }

    public void setStatus_name(String status_name) {
        Status_name = status_name;
    }
}
