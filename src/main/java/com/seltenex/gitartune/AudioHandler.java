/*
 * Owns the TunerEngine lifecycle: start builds a new engine bound to the UI handler and calls
 * execute(50), and stop closes it and drops the reference.
 */
package com.seltenex.gitartune;

import com.fennenex.afinadorlite.TunerEngine;

public class AudioHandler {


    private TunerEngine tuner;
    private AfinadorUiHandler uiHandler;

    AudioHandler(AfinadorUiHandler uiHandler){
        this.uiHandler = uiHandler;
    }

    public void start() {
        toggleTunerState(true);
    }

    public void stop() {
        // The null check lets stop run twice, or before start, without touching an engine.
        if (tuner != null) {
            tuner.close();
            tuner = null;
        }
    }

    public void toggleTunerState(boolean state) {
        if (state) {
            try {
                tuner = new TunerEngine(uiHandler);
                tuner.execute(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tuner.close();
        }
    }
}
