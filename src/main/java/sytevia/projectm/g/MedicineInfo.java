/*
 * Holds the text sections of one medicine's details and exposes them by section name. The nine
 * names in sectionNames are the keys of the map built by getSectionMap, so an index from 0 to
 * getSectionCount()-1 can be turned into a name with getSectionName and then into text with
 * getSection. Name, code, status and summary are stored alongside but are not among the sections.
 */
package sytevia.projectm.g;

import java.util.HashMap;

/**
 * Class representing complete medicine info.
 * Contains a HashMap object, with every detailsection of the medicine.
 *
 */
public class MedicineInfo {

    /**
     * Static, yet reassigned by every constructor; since only instance methods read it, it is
     * always set before use.
     */
    static String[] sectionNames;

    private String name = "";
    private String code = "";
    /**
     * Status starts with the fixed text shown here, while every other field starts empty.
     */
    private String status = "Niet bekend";
    private String introExtra = "";
    private String intro = "";
    private String sideEffects = "";
    private String interactions = "";
    private String forbidden = "";
    private String pregnancy = "";
    private String usage = "";
    private String forgetting = "";
    private String stopping = "";
    private String effects = "";
    private String summary = "";

    /**
     * Constructor, sets the names of the detail sections.
     */
    public MedicineInfo () {
        MedicineInfo.sectionNames = new String[] {
                "Intro", "Gebruik", "Werking", "Bijwerking", "Wisselwerking",
                "Verboden", "Zwangerschap", "Vergeten", "Stoppen"
        };
    }

    /**
     * Returns the summary section of the medicine details.
     *
     * @return      the summary section.
     */
    public String getSummary() {
        return this.summary;
    }

    public String getSectionName(int sectionIndex) {
        // Index 0 gives "Intro" and 8 gives "Stoppen"; any index outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException.
        return MedicineInfo.sectionNames[sectionIndex];
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the medicine object as a HashMap, with all of its info in String values.
     *
     * @return HashMap with the medicine info.
     */
    public HashMap getSectionMap() {
        // A new map is built on every call from the current field values, so later setter calls
        // show up in the next result.
        HashMap sectionMap = new HashMap();
        // Intro joins the two intro fields with a </br> tag, so intro "A" and an empty introExtra
        // give "A</br>".
        sectionMap.put("Intro", this.intro + "</br>" + this.introExtra);
        sectionMap.put("Gebruik", this.usage);
        sectionMap.put("Werking", this.effects);
        sectionMap.put("Bijwerking", this.sideEffects);
        sectionMap.put("Wisselwerking", this.interactions);
        sectionMap.put("Verboden", this.forbidden);
        sectionMap.put("Zwangerschap", this.pregnancy);
        sectionMap.put("Vergeten", this.forgetting);
        sectionMap.put("Stoppen", this.stopping);
        return sectionMap;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSectionCount() {
        return MedicineInfo.sectionNames.length;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIntroExtra(String introExtra) {
        this.introExtra = introExtra;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setSideEffects(String sideEffects) {
        this.sideEffects = sideEffects;
    }

    public void setInteractions(String interactions) {
        this.interactions = interactions;
    }

    public void setForbidden(String forbidden) {
        this.forbidden = forbidden;
    }

    public void setPregnancy(String pregnancy) {
        this.pregnancy = pregnancy;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setForgetting(String forgetting) {
        this.forgetting = forgetting;
    }

    public void setStopping(String stopping) {
        this.stopping = stopping;
    }

    public void setEffects(String effects) {
        this.effects = effects;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the description of the specified section.
     *
     * @param section Name of the section of details.
     * @return String of details for requested section.
     */
    public String getSection(String section) {
        HashMap sections = this.getSectionMap();
        // Unknown or differently cased names give null; getSection(getSectionName(3)) looks up
        // "Bijwerking" and returns sideEffects.
        return (String)sections.get(section);
    }
}
