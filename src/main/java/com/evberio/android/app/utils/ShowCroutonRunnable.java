package com.evberio.android.app.utils;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/** Shows a crouton once it runs on the main thread. */
class ShowCroutonRunnable implements Runnable {
    private final Crouton crouton;

    ShowCroutonRunnable(Crouton crouton) {
        this.crouton = crouton;
    }

    @Override
    public void run() {
        crouton.show();
    }
}
