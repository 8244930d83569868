/*
 * Runs IntroActivity in Robolectric and walks it through the slides with the Back and Next buttons
 * that the intro base activity creates. After each step it checks which title is shown, the slide
 * background colour and the Back button's alpha. At the end it checks that Next on the last slide
 * shows the ready toast and finishes the activity.
 */
package com.pelvovo.konumalarmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * Depth-first search that returns the first view in tree order whose text equals the given
     * text, or null. Buttons are TextViews, so it finds them by label too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheNineSlidesInOrderAndClosesReady() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the vertical layout that the base activity
        // passed to setContentView, and it carries the slide background.
        View slide = ((ViewGroup) content).getChildAt(0);
        Button back = (Button) find(content, "Back");
        Button next = (Button) find(content, "Next");

        assertTrue(find(content, activity.getString(R.string.tutorial_welcome_big)) != null);
        assertEquals(activity.getColor(R.color.fourth_slide_background), ((ColorDrawable) slide.getBackground()).getColor());
        // An alpha of 0 on the first slide and 1 after it comes from the back button translation,
        // which receives offset 0 on slide 0 and 1 elsewhere.
        assertEquals(0f, back.getAlpha(), 0);

        next.performClick();
        assertTrue(find(content, activity.getString(R.string.tutorial_sizin_konum_big)) != null);
        assertEquals(activity.getColor(R.color.first_slide_background), ((ColorDrawable) slide.getBackground()).getColor());
        assertEquals(1f, back.getAlpha(), 0);

        back.performClick();
        assertTrue(find(content, activity.getString(R.string.tutorial_welcome_big)) != null);
        assertEquals(0f, back.getAlpha(), 0);

        // Starting from slide 0, eight clicks reach slide 8, the ninth and last one. The activity
        // must not finish yet.
        for (int i = 1; i < 9; i++) {
            next.performClick();
        }
        assertTrue(find(content, activity.getString(R.string.tutorial_visit_us_big)) != null);
        assertFalse(activity.isFinishing());

        // Next on the last slide calls onFinish instead of moving on.
        next.performClick();
        assertEquals(activity.getString(R.string.tutorial_artik_hazirsiniz_durak_alarmini_kullanabilirsiniz),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
