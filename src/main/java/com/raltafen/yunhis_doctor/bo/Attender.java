/*
 * Pairs a consultation participant's id with a display name, with plain getters and setters.
 */
package com.raltafen.yunhis_doctor.bo;

/**
 * 会诊参与者
 */
public class Attender {
    private String isa_Attender_Id;
    private String isa_Attender_Name;

    public String getIsa_Attender_Id() {
        return isa_Attender_Id;
    }
    public void setIsa_Attender_Id(String isa_Attender_Id) {
        this.isa_Attender_Id = isa_Attender_Id;
    }
    /**
     * The name is stored as given and is not looked up from the id.
     */
    public String getIsa_Attender_Name() {
        return isa_Attender_Name;
    }
    public void setIsa_Attender_Name(String isa_Attender_Name) {
        this.isa_Attender_Name = isa_Attender_Name;
    }
}
