/*
 * Generic named setting: an internal key and a properties-table label are set at construction, the
 * value lives in S, and makeKnownBy registers the object under that key. Text output and text
 * parsing reach S through reflection. Parsing picks the target type from the current value, so a
 * parameter built without an initial value cannot be set from text until setValue gives it one.
 */
package evvolio;

import java.lang.reflect.Field;

class ccParameter<T> implements BmRegistrableControl<T> {

    protected T S;
    protected String internalName;
    protected String nameForPropertiesTable;

    public ccParameter(String internalName, String nameForPropertiesTable) {
        setInternalName(internalName);
        setNameForPropertiesTable(nameForPropertiesTable);
        setValue(null);
    }

    public ccParameter(String internalName, String nameForPropertiesTable, T initialValue) {
        setInternalName(internalName);
        setNameForPropertiesTable(nameForPropertiesTable);
        setValue(initialValue);
    }

    public void makeKnownBy(BmRegisteredParameter x) {
        x.registerParameter(this, internalName);
    }

    public String getNameForPropertiesTable() {
        return nameForPropertiesTable;
    }

    public String getValueForPropertiesTable() {
        // getDeclaredField looks only at the runtime class, so S is found only when that class is
        // ccParameter itself. Otherwise, or when S is null, the exception is swallowed and null is
        // returned.
        Class cl = this.getClass();
        try {
            Field sField = cl.getDeclaredField("S");
            return (sField.get(this).toString());
        } catch (Exception E) {
        }
        return null;
    }

    public T getValue() {
        return S;
    }

    public void setValue(T value) {
        S = value;
    }

    public void setValueFromString(String value) {
        Class cl = this.getClass();
        try {
            Field sField = cl.getDeclaredField("S");
            // The target type comes from the current value, so S must be non-null. Otherwise the
            // exception is caught and S stays null; a failed parse keeps the current value.
            String ty = S.getClass().getName();
            if (ty.endsWith("Integer")) {
                int i = Integer.parseInt(value);
                sField.set(this, new Integer(i));
            } else if (ty.endsWith("Boolean")) {
                // After trimming, null, blank, "0" and any case of "false" give false; anything
                // else, such as "yes" or "2", gives true.
                boolean b = !(value == null
                        || value.trim().equals("")
                        || value.trim().equals("0")
                        || value.trim().equalsIgnoreCase("false"));
                sField.set(this, new Boolean(b));
            } else if (ty.endsWith("String")) {
                sField.set(this, value);
            } else {
                // Types other than Integer, Boolean and String reset S to null.
                S = null;
            }
        } catch (Exception E) {
        }
    }

    public boolean equals(Object value) {
        // Throws NullPointerException when S is null.
        return S.equals(value);
    }

    public String toString() {
        // Uses the same reflective read as getValueForPropertiesTable and returns null on any
        // failure.
        Class cl = this.getClass();
        try {
            Field sField = cl.getDeclaredField("S");
            return (sField.get(this).toString());
        } catch (Exception E) {
        }
        return null;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public void setNameForPropertiesTable(String name) {
        this.nameForPropertiesTable = name;
    }
}
