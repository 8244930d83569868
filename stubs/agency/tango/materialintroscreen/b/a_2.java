package agency.tango.materialintroscreen.b;

import android.view.View;

/**
 * Stand-in for the intro-screen library's view translation (see README): moves or fades a view
 * by the offset of the slide change.
 */
public interface a_2 {
    void a(View view, float offset);
}
