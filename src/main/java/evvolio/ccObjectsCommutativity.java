/*
 * Holds one int flag registered under "objectsCommutativity", starting at 0. Setters accept an
 * Integer or decimal text, and toString gives the number rather than the table wording.
 */
package evvolio;

class ccObjectsCommutativity implements BmRegistrableControl<Integer> {

    protected int I;

    public void makeKnownBy(BmRegisteredParameter x) {
        x.registerParameter(this, "objectsCommutativity");
    }

    public String getNameForPropertiesTable() {
        return "Commutativity";
    }

    public String getValueForPropertiesTable() {
        // Only 0 reads as non-commutative; any other value, such as 1 or -1, is shown as
        // commutative.
        if (I == 0) {
            return "non-commutative";
        }
        return "commutative";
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
