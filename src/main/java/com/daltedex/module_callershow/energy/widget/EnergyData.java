/*
 * Describes one mark on the energy arc: the text drawn at the mark, the integer divider that
 * places it, and an optional label name. The int constructors use the divider's decimal string as
 * the text, so new EnergyData(50) shows "50". The String-only constructor leaves divider at 0 and
 * labelName null.
 */
package com.daltedex.module_callershow.energy.widget;

public class EnergyData {
    private String text;
    private int    divider;
    private String labelName;

    public EnergyData(String text) {
        this.text = text;
    }

    public EnergyData(int divider) {
        this.text = String.valueOf(divider);
        this.divider = divider;
    }

    public EnergyData(int divider, String labelName) {
        this.text = String.valueOf(divider);
        this.divider = divider;
        this.labelName = labelName;
    }

    public EnergyData(String text, int divider, String labelName) {
        this.text = text;
        this.divider = divider;
        this.labelName = labelName;
    }

    /**
     * Returns the text field, which is what EnergyView draws at the mark.
     */
    public String getName() {
        return text;
    }

    public void setName(String text) {
        this.text = text;
    }

    public int getDivider() {
        return divider;
    }

    public void setDivider(int divider) {
        this.divider = divider;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    @Override
    public String toString() {
        return "EnergyData{" +
                "text='" + text + '\'' +
                ", divider=" + divider +
                ", labelName='" + labelName + '\'' +
                '}';
    }
}
