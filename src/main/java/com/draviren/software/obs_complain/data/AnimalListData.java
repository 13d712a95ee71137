package com.draviren.software.obs_complain.data;

/**
 * One animal row for AnimalRegisterAdapter: id, name, type name, register date (display text)
 * and the birthday as a Buddhist-era year.
 */
public class AnimalListData {

    private Integer AnimalID;
    private String AnimalName;
    private String AnimalType;
    private String AnimalRegisDate;
    private String AnimalBirthday;

    public AnimalListData(Integer AnimalID, String AnimalName, String AnimalType, String AnimalRegisDate, String AnimalBirthday) {
        this.AnimalID = AnimalID;
        this.AnimalName = AnimalName;
        this.AnimalType = AnimalType;
        this.AnimalRegisDate = AnimalRegisDate;
        this.AnimalBirthday = AnimalBirthday;
    }

    public Integer getAnimalID() {
        return AnimalID;
    }

    public String getAnimalName() {
        return AnimalName;
    }

    public String getAnimalType() {
        return AnimalType;
    }

    public String getAnimalRegisDate() {
        return AnimalRegisDate;
    }

    public String getAnimalBirthday() {
        return AnimalBirthday;
    }
}
