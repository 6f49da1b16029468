/*
 * Checks that settings made through the frame's actions and the control center's numeric codes
 * reach the panels, survive a store and reload, and map to the right property keys. It also checks
 * how an odd characteristic entry is validated and how a Properties object loads directly into the
 * registered parameters. The last test resets the values with empty Properties at its end, as all
 * tests share the shell.
 */
package evvolio;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void settingsGoThroughTheControlCenterAndComeBack() throws Exception {
        Main shell = ShellFixture.start();
        BmFrame frame = shell.frame;
        BmControlCenter cc = shell.control_center;
        File shellFile = new File(ShellFixture.home, "settings.shell");
        // the module variables follow the object as soon as it is chosen
        ShellFixture.answering(() -> frame.objectRingAction.actionPerformed(null));
        // For a ring the left module variables area is disabled; choosing a left module enables
        // it.
        assertFalse(frame.varRelPanel.left_mod_vars_text_area.isEnabled());
        ShellFixture.answering(() -> frame.objectLeftModuleAction.actionPerformed(null));
        assertTrue(frame.varRelPanel.left_mod_vars_text_area.isEnabled());
        ShellFixture.answering(() -> {
            frame.calculationsRabbitAction.actionPerformed(null);
            // The action takes its choice from the command string, here coeff_2xxx for
            // characteristic 2.
            frame.coefficientsChar2Action.actionPerformed(new java.awt.event.ActionEvent(this, 0, "coeff_2xxx"));
            // Codes as the assertions below read them back: 3021 ring variables, 3081 ring
            // relations, 4021 the value shown in jTextField1.
            cc.ModifyConfiguration("3021", "x,y");
            cc.ModifyConfiguration("3081", "x^2-y^2, x*y");
            cc.ModifyConfiguration("4021", "5");
            cc.StoreCurrentData(shellFile.getPath());
            // Empty properties reset the values to the defaults, with no ring variables and the
            // problem gb, so the file written just before is the only source of the values checked
            // after the reload.
            cc.RetrieveData(new Properties());
        });
        assertEquals("", frame.varRelPanel.ring_vars_text_area.getText());
        assertEquals("gb", cc.calculationsProblem.getValue());
        ShellFixture.answering(() -> cc.RetrieveData(shellFile.getPath()));
        assertEquals("x,y", frame.varRelPanel.ring_vars_text_area.getText());
        assertEquals("x^2-y^2, x*y", frame.varRelPanel.ring_rels_text_area.getText());
        assertEquals("5", frame.leftPanel.jTextField1.getText());
        assertTrue(frame.leftPanel.jLabel4.getText().contains("Left module"));
        assertTrue(frame.leftPanel.jLabel18.getText().contains("Characteristic 2"));
        assertTrue(frame.varRelPanel.left_mod_vars_text_area.isEnabled());
        assertEquals("rabbit", cc.calculationsProblem.getValue());
        assertTrue(cc.coefficientsCharacteristic.equals(2));
        // Reloading from the file leaves the configuration unmodified.
        assertFalse(cc.modified);
    }

    @Test
    public void codesNameTheKeysInTheOrderOfTheDefaults() {
        // Each code maps to a property key; 3052 yields the key of the 2D input setting.
        assertEquals("sessionsSession", BmControlCenter.keyOfCode("0021"));
        assertEquals("coefficientsOddChar", BmControlCenter.keyOfCode("1041"));
        assertEquals("varsrelsModRelations", BmControlCenter.keyOfCode("3091"));
        assertEquals("calculationsHSeriesAsRatio", BmControlCenter.keyOfCode("4081"));
        assertEquals("calculationsNormForm", BmControlCenter.keyOfCode("4121"));
        assertEquals("advancedGC", BmControlCenter.keyOfCode("5021"));
        assertEquals(BmControlCenter.use2DInputKey, BmControlCenter.keyOfCode("3052"));
        // Codes with no key give null.
        assertNull(BmControlCenter.keyOfCode("4071"));
        assertNull(BmControlCenter.keyOfCode("3101"));
    }

    @Test
    public void oddCharacteristicMustBeAnOddPrimeUpToTheMaximum() throws Exception {
        Main shell = ShellFixture.start();
        BmControlCenter cc = shell.control_center;
        // The command string selects the odd prime choice.
        java.awt.event.ActionEvent p = new java.awt.event.ActionEvent(this, 0, "coeff_pxx1");
        // Answers go in turn: 9 to the first input, the empty answer closes its error message, and
        // 65537 goes to the second call's input; 9 fails as not prime, 65537 as above the maximum
        // 65521.
        String seen = ShellFixture.answering(() -> {
            // Code 1011 sets coefficientsCharacteristic, here to 0, so the rejected entries can be
            // seen to leave it unchanged.
            cc.ModifyConfiguration("1011", "0");
            shell.frame.coefficientsCharPAction.actionPerformed(p);
            shell.frame.coefficientsCharPAction.actionPerformed(p);
        }, "9", "", "65537");
        assertTrue(seen.contains("9 is not an odd prime"));
        assertTrue(seen.contains("65537 is not an odd prime up to 65521"));
        assertEquals("0", cc.getProperty("coefficientsCharacteristic"));
        ShellFixture.answering(() -> shell.frame.coefficientsCharPAction.actionPerformed(p), "7");
        assertEquals("7", cc.getProperty("coefficientsCharacteristic"));
        // Accepting 7 also turns the logarithm table flag on.
        assertEquals("1", cc.getProperty("coefficientsOddCharLogTable"));
        assertTrue(shell.frame.leftPanel.jLabel18.getText().contains("Characteristic 7 with logarithm tables"));
    }

    @Test
    public void loadReachesTheRegisteredParameters() throws Exception {
        BmControlCenter cc = ShellFixture.start().control_center;
        Properties p = new Properties();
        p.setProperty("calculationsNormForm", "1");
        p.setProperty("objectsCommutativity", "0");
        // Only these two keys are given; their values must reach the registered parameters.
        ShellFixture.answering(() -> cc.RetrieveData(p, true, false));
        assertTrue(cc.calculationsNormForm.getValue().booleanValue());
        assertTrue(cc.objectsCommutativity.equals(0));
        // start returns the same shell, so this reads the frame's norm form action, whose selected
        // state must follow the parameter.
        assertTrue(Boolean.TRUE.equals(ShellFixture.start().frame.normFormAction.getValue(javax.swing.Action.SELECTED_KEY)));
        // Empty properties put the values back to the defaults for the other tests.
        ShellFixture.answering(() -> cc.RetrieveData(new Properties()));
    }
}
