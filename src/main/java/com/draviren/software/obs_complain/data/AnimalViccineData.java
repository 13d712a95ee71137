package com.draviren.software.obs_complain.data;

/**
 * One vaccination row for AnimalVaccineItem: history id, date (display text), vaccine name and
 * the place it was given.
 */
public class AnimalViccineData {

    private String ViccineID;
    private String VaccineDate;
    private String VaccineName;
    private String VaccinePlace;

    public AnimalViccineData(String ViccineID, String VaccineDate, String VaccineName, String VaccinePlace) {
        this.ViccineID = ViccineID;
        this.VaccineDate = VaccineDate;
        this.VaccineName = VaccineName;
        this.VaccinePlace = VaccinePlace;
    }

    public String getViccineID() {
        return ViccineID;
    }

    public String getVaccineDate() {
        return VaccineDate;
    }

    public String getVaccineName() {
        return VaccineName;
    }
}
