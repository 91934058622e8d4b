// Stand-in for ExplosionField (not the real library): explode() shrinks and fades a view away.
package tyrantgit.explosionfield;

import android.app.Activity;
import android.view.View;

public class ExplosionField {
    private static final long EXPLODE_MILLIS = 500;

    /**
     * Ignores the activity and attaches nothing, unlike the library, which adds an overlay view to
     * the activity's window.
     */
    public static ExplosionField attach2Window(Activity activity) {
        return new ExplosionField();
    }

    public void explode(View view) {
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(EXPLODE_MILLIS).start();
    }
}
