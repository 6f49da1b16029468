/*
 * Holds one int setting registered under "coefficientsCharacteristic". It starts at 0 and is shown
 * in the properties table as its decimal text.
 */
package evvolio;

class ccCoeffChar implements BmRegistrableControl<Integer> {

    protected int I;

    public void makeKnownBy(BmRegisteredParameter x) {
        x.registerParameter(this, "coefficientsCharacteristic");
    }

    public String getNameForPropertiesTable() {
        return "Characteristic of coefficient field";
    }

    public String getValueForPropertiesTable() {
        return (Integer.toString(getValue()));
    }

    public int getValue() {
        return I;
    }

    public String toString() {
        return Integer.toString(I);
    }

    /**
     * A null Integer throws NullPointerException on unboxing.
     */
    public void setValue(Integer value) {
        I = value.intValue();
    }

    /**
     * Text such as "7" becomes 7; non-numeric text throws NumberFormatException and leaves the old
     * value.
     */
    public void setValue(String s) {
        I = Integer.parseInt(s);
    }

    public void setValueFromString(String s) {
        setValue(s);
    }

    public boolean equals(int value) {
        if (I == value) {
            return true;
        } else {
            return false;
        }
    }
}
