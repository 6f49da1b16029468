/*
 * Holds one int flag registered under "objectsGraduation", starting at 0. Setters take an Integer
 * or decimal text, and toString returns the number itself.
 */
package evvolio;

class ccObjectsGraduation implements BmRegistrableControl<Integer> {

    protected int I;

    public void makeKnownBy(BmRegisteredParameter x) {
        x.registerParameter(this, "objectsGraduation");
    }

    public String getNameForPropertiesTable() {
        return "Graduation";
    }

    public String getValueForPropertiesTable() {
        // Only 0 is shown as non-graded; every other value, such as 1 or -5, reads as graded.
        if (I == 0) {
            return "non-graded";
        }
        return "graded";
    }

    public int getValue() {
        return I;
    }

    public String toString() {
        return Integer.toString(I);
    }

    public void setValue(Integer value) {
        I = value.intValue();
    }

    public void setValue(String s) {
        I = Integer.parseInt(s);
    }

    public void setValueFromString(String value) {
        setValue(value);
    }

    public boolean equals(int value) {
        if (I == value) {
            return true;
        } else {
            return false;
        }
    }
}
