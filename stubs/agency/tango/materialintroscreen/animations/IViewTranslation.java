package agency.tango.materialintroscreen.animations;

import android.view.View;

/**
 * Stand-in for the intro-screen library's view translation (see README): moves or fades a view
 * by the offset of the slide change.
 */
public interface IViewTranslation {
    void translate(View view, float offset);
}
