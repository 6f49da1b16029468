/*
 * Holds one String setting registered under "calculationsOutputForm". getValue, toString and the
 * table value all return the stored text, and setValueFromString stores its argument without
 * parsing.
 */
package evvolio;

class ccCalcOutputForm implements BmRegistrableControl<String> {

    protected String S;

    public void makeKnownBy(BmRegisteredParameter x) {
        x.registerParameter(this, "calculationsOutputForm");
    }

    public String getNameForPropertiesTable() {
        return "Form of output polynomials";
    }

    public String getValueForPropertiesTable() {
        return (getValue());
    }

    public String getValue() {
        return S;
    }

    public String toString() {
        return S;
    }

    public void setValue(String value) {
        S = value;
    }

    public void setValueFromString(String value) {
        setValue(value);
    }

    /**
     * Throws NullPointerException while no value has been set.
     */
    public boolean equals(String value) {
        return (S.equals(value));
    }
}
