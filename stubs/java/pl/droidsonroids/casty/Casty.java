// Stand-in for the Casty cast library (cast device, not rebuilt): no cast device is ever found,
// so no route button is added.
package pl.droidsonroids.casty;

import android.app.Activity;
import android.view.Menu;

public final class Casty {
    private Casty() {
    }

    public static Casty create(Activity activity) {
        return new Casty();
    }

    public Casty withMiniController() {
        return this;
    }

    /**
     * Adds nothing here, unlike Casty, which adds a cast button.
     */
    public void addMediaRouteMenuItem(Menu menu) {
    }
}
