package evvolio;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The control data of the current session. Every key of Main.SetDefaultProperties is a property,
 * and each has a registered parameter that follows it: a put, including one made by load, sets
 * the parameter too. Controls change the data through ModifyConfiguration(code, value), where the
 * code is the group digit, the two-digit index of the key in its group and "1".
 */
public class BmControlCenter extends Properties implements BmRegisteredParameter {

    /**
     * Keys by group (sessions, coefficients, objects, varsrels, calculations, advanced), in the
     * order of Main.SetDefaultProperties. Index 07 of the calculations group has no key.
     */
    static final String[][] codeKeys = {
        {"sessionsBergman", "sessionsSession"},
        {"coefficientsCharacteristic", "coefficientsMaxOddChar", "coefficientsChar0Numbers",
         "coefficientsOddChar", "coefficientsOddCharLogTable"},
        {"objectsObject", "objectsGraduation", "objectsOrder", "objectsCommutativity"},
        {"varsrelsHomogvar", "varsrelsVariables", "varsrelsLeftVars", "varsrelsRightVars",
         "varsrelsUseWeights", "varsrelsWeights", "varsrelsRelationForm", "varsrelsRelations",
         "varsrelsModRelations"},
        {"calculationsOutputForm", "calculationsMaxDegree", "calculationsProblem",
         "calculationsRabbitStart", "calculationsRabbitJump", "calculationsRabbitStop", null,
         "calculationsHSeriesAsRatio", "calculationsMaxHSeriesDegree",
         "calculationsUseKnownHSeries", "calculationsKnownHSeries", "calculationsNormForm"},
        {"advancedStaggering", "advancedGC"}};

    /** Code 3052, the 2D input box, has no shell default. */
    static final String use2DInputKey = "varsrelsUse2DInput";

    Hashtable registeredParameters = new Hashtable();

    public boolean modified = false;
    public boolean confModified = false;
    public boolean oldInputFiles = true;
    public boolean oldOutputFiles = true;

    public ccParameter<String> sessionsSession = new ccParameter<String>("sessionsSession", "Session", "");
    public ccParameter<Boolean> calculationsNormForm = new ccParameter<Boolean>("calculationsNormForm", "Normal form", Boolean.FALSE);
    public ccVarRelRelationForm varsrelsRelationForm = new ccVarRelRelationForm();
    public ccCalculationsProblem calculationsProblem = new ccCalculationsProblem();
    public ccCalcOutputForm calculationsOutputForm = new ccCalcOutputForm();
    public ccCoeffChar coefficientsCharacteristic = new ccCoeffChar();
    public ccObjectsObject objectsObject = new ccObjectsObject();
    public ccObjectsGraduation objectsGraduation = new ccObjectsGraduation();
    public ccObjectsOrder objectsOrder = new ccObjectsOrder();
    public ccObjectsCommutativity objectsCommutativity = new ccObjectsCommutativity();
    public ccAdvStrategy advancedStaggering = new ccAdvStrategy();

    public BmControlCenter() {
        BmRegistrableControl[] own = {sessionsSession, calculationsNormForm, varsrelsRelationForm,
            calculationsProblem, calculationsOutputForm, coefficientsCharacteristic, objectsObject,
            objectsGraduation, objectsOrder, objectsCommutativity, advancedStaggering};
        for(int i = 0; i < own.length; i++)
            own[i].makeKnownBy(this);
        // The keys without a class of their own hold strings; sessionsBergman is registered by
        // BmEnginesAction.
        for(int g = 0; g < codeKeys.length; g++)
            for(int i = 0; i < codeKeys[g].length; i++) {
                String key = codeKeys[g][i];
                if(key != null && !key.equals("sessionsBergman") && getRegisteredParameter(key) == null)
                    new ccParameter<String>(key, key, "").makeKnownBy(this);
            }
        new ccParameter<String>(use2DInputKey, "2D input", "0").makeKnownBy(this);
    }

    public void registerParameter(BmRegistrableControl control, String key) {
        registeredParameters.put(key, control);
    }

    public BmRegistrableControl getRegisteredParameter(String key) {
        return (BmRegistrableControl) registeredParameters.get(key);
    }

    /**
     * Every way of setting a property (load, setProperty, RetrieveData, ModifyConfiguration)
     * comes here, so the registered parameter always holds the same value.
     */
    public synchronized Object put(Object key, Object value) {
        BmRegistrableControl parameter = getRegisteredParameter((String) key);
        if(parameter != null && !key.equals("sessionsBergman")) {
            try {
                parameter.setValueFromString((String) value);
            } catch(Exception e) {
                System.err.println("Invalid value of " + key + ": " + value);
            }
        }
        return super.put(key, value);
    }

    /** Returns the key of a configuration code, or null for an unknown code. */
    static String keyOfCode(String code) {
        if(code.equals("3052"))
            return use2DInputKey;
        try {
            int group = Integer.parseInt(code.substring(0, 1));
            int index = Integer.parseInt(code.substring(1, 3));
            if(code.length() == 4 && code.endsWith("1") && index >= 1 && index <= codeKeys[group].length)
                return codeKeys[group][index - 1];
        } catch(Exception e) {
        }
        return null;
    }

    public void ModifyConfiguration(String code, String value) {
        String key = keyOfCode(code);
        if(key == null) {
            System.err.println("Unknown configuration code " + code);
            return;
        }
        // A blank session name is the unsaved session, as in Main.start.
        if(code.equals("0021") && (value == null || value.trim().equals("")))
            value = "< new session >";
        if(value == null)
            value = "";
        if(!value.equals(getProperty(key)))
            modified = true;
        put(key, value);
        if(Main.shell.frame == null)
            return;
        if(code.equals("0021")) {
            Main.shell.frame.setTitle("Bergman shell: session \"" + value + "\"");
            StoreCurrentData();
        }
        Main.shell.frame.showLabels();
    }

    /** Shell defaults, then the given data over them, under the current session name. */
    public void RetrieveData(Properties data) {
        data = (Properties) data.clone();
        data.setProperty("sessionsSession", sessionsSession.getValue());
        RetrieveData(data, false, false);
    }

    /**
     * With overlay, only the given keys change (an environment over the session); without it, the
     * data replaces all: shell defaults, then the given data. markModified tells whether the
     * result differs from the saved session. The controls show the result.
     */
    public void RetrieveData(Properties data, boolean overlay, boolean markModified) {
        if(!overlay) {
            Enumeration defaults = Main.shell.defaultProperties.keys();
            while(defaults.hasMoreElements()) {
                String key = (String) defaults.nextElement();
                put(key, Main.shell.defaultProperties.getProperty(key));
            }
        }
        Enumeration keys = data.keys();
        while(keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            put(key, data.getProperty(key));
        }
        modified = markModified;
        if(Main.shell.frame != null)
            Main.shell.frame.showData();
    }

    /**
     * Loads a session's .shell file under the current session name (a new session's .shell may
     * hold a blank one); a file that can't be read leaves the data as it is.
     */
    public void RetrieveData(String fileName) {
        Properties data = new Properties();
        try {
            FileInputStream in = new FileInputStream(fileName);
            data.load(in);
            in.close();
        } catch(Exception e) {
            System.err.println("Error reading session data " + fileName + ": " + e);
            return;
        }
        RetrieveData(data);
    }

    /** Writes the current data to ".PREFIX_current" in the user's home. */
    public void StoreCurrentData() {
        StoreCurrentData(Main.shell.userHome + "." + Main.shell.configurationPrefix + "_current");
    }

    public void StoreCurrentData(String fileName) {
        try {
            FileOutputStream out = new FileOutputStream(fileName);
            store(out, "");
            out.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public BmVRData prepareData() {
        return prepareData(false);
    }

    /**
     * Builds the data of the variables and relations. zeroPowerPermitted goes with the pattern
     * the caller checks the relations by; the data themselves are the same.
     */
    public BmVRData prepareData(boolean zeroPowerPermitted) {
        BmVRData d = new BmVRData();
        BmVarRelPanel panel = Main.shell.frame.varRelPanel;
        d.varS = panel.processCommas(getProperty("varsrelsVariables", ""));
        d.leftVarS = panel.processCommas(getProperty("varsrelsLeftVars", ""));
        d.rightVarS = panel.processCommas(getProperty("varsrelsRightVars", ""));
        d.nVars = count(d.varS);
        d.nLVars = count(d.leftVarS);
        d.nRVars = count(d.rightVarS);
        d.nAllVars = d.nVars + d.nLVars + d.nRVars;
        d.allVarS = join(join(d.varS, d.leftVarS), d.rightVarS);
        d.relS = getProperty("varsrelsRelations", "").trim();
        d.modRelS = getProperty("varsrelsModRelations", "").trim();
        d.allRelS = join(d.relS, d.modRelS);
        d.homogVar = getProperty("varsrelsHomogvar", "").trim();
        if(getProperty("varsrelsUseWeights", "0").equals("1")) {
            d.weightS = panel.processCommas(getProperty("varsrelsWeights", ""));
            d.nWeights = count(d.weightS);
            if(d.nWeights > 0)
                d.allWeightS = "(SETWEIGHTS " + d.weightS.replace(',', ' ') + ")" + Main.shell.lineSeparator;
        }
        return d;
    }

    static int count(String list) {
        return list.equals("") ? 0 : list.split(",").length;
    }

    static String join(String a, String b) {
        return a.equals("") ? b : (b.equals("") ? a : a + "," + b);
    }
}
