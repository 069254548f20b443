/*
 * Applies the remote's current mode to its degree and to the display. The letter at the remote's
 * mode index chooses an AI degree for "A", or restores the last known degree for "W", "C" and "H".
 * The display then redraws the degree and the mode icon; setModeList must be called before apply.
 */
package a.d.a.q.d.acdisplay;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;

public class ModeHandler {
    private final ACRemoteDisplay display;
    private final DegreeController controller;
    private String[] modeList;

    public ModeHandler(DegreeController controller, ACRemoteDisplay display){
        this.display = display;
        this.controller = controller;
    }


    private void applyAiDegree(ACRemoteObj remote){
        remote.switchToAIDegree();
        controller.setMode(2);
        controller.setOffset(-2);
    }

    /**
     * Passing the controller's own mode and offset back through setMode and setOffset runs them
     * again after the degree changes.
     */
    private void restoreDegree(ACRemoteObj remote){
        remote.setDegree(remote.getLastKnownDegree());
        controller.setMode(controller.getMode());
        controller.setOffset(controller.getOffset());
    }

    public void setModeList(String[] modeList) {
        this.modeList = modeList;
    }

    public void apply(ACRemoteObj remote) {
        // A letter not listed below changes no degree, though showMode still runs; a null entry
        // throws, since a switch on a null String fails.
        String mode = modeList[remote.getModeIdx()];

        switch (mode){
            case "A":
                applyAiDegree(remote);
                display.updateDegree();
                break;

            case "W":
                restoreDegree(remote);
                // Without wind degrees, mode W shows "--" and hides the degree icon.
                if(!remote.hasWindDegrees()){
                    display.clearDegree();
                } else {
                    display.updateDegree();
                }
                break;

            case "C":
            case "H":
                restoreDegree(remote);
                display.updateDegree();
                break;
        }

        display.showMode(mode);
    }
}
