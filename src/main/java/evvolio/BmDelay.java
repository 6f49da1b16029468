package evvolio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Timer;

public class BmDelay {
    Timer timer;

    /**
     * Each call replaces the timer, which must still be started before it fires.
     */
    public void delay(int msec){
        //creating a timer with delay msec; it is not started here
        this.timer = new Timer(msec, delayAction);
    }
    
    //an anonymous class implementing the AbstractAction
    Action delayAction = new AbstractAction() {
    //occurs when the Action is triggered (i.e., the timer elapses)
        public void actionPerformed(ActionEvent e) {
            // After the first firing the timer stops repeating, so a started timer fires once.
            timer.setRepeats(false);
    }
    };
    
}
