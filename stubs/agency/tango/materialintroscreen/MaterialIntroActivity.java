/*
 * Shows the slides one at a time in a single vertical layout with Back and Next buttons. addSlide
 * stores each builder and shows the first one at once. show() applies a slide's colours, image and
 * texts and passes the back button translation offset 0 on slide 0 and 1 elsewhere. Next on the
 * last slide calls onFinish, which finishes the activity and, when enabled, fades it out.
 */
package agency.tango.materialintroscreen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import agency.tango.materialintroscreen.animations.IViewTranslation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the intro-screen library's base activity (see README): a plain screen that shows
 * the slides one at a time, with Back and Next buttons.
 */
public class MaterialIntroActivity extends Activity {

    public static class Translation {
        private IViewTranslation translation;

        public void setEnterTranslation(IViewTranslation translation) {
            this.translation = translation;
        }
    }

    private final List<SlideFragmentBuilder> slides = new ArrayList<>();
    private final Translation backButtonTranslation = new Translation();
    private int position;
    private boolean fadeOutAfterLastSlide;

    private LinearLayout slideView;
    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;
    private Button backButton;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideView = new LinearLayout(this);
        slideView.setOrientation(LinearLayout.VERTICAL);
        slideView.setGravity(Gravity.CENTER);
        imageView = new ImageView(this);
        titleView = new TextView(this);
        descriptionView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        descriptionView.setTextColor(Color.WHITE);
        backButton = button("Back");
        nextButton = button("Next");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position > 0) {
                    show(position - 1);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position < slides.size() - 1) {
                    show(position + 1);
                } else {
                    onFinish();
                }
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(backButton);
        buttons.addView(nextButton);
        slideView.addView(imageView);
        slideView.addView(titleView);
        slideView.addView(descriptionView);
        slideView.addView(buttons);
        setContentView(slideView);
    }

    /** Adds a slide after the others; the first one shows at once. */
    public void addSlide(SlideFragmentBuilder slide) {
        slides.add(slide);
        if (slides.size() == 1) {
            show(0);
        }
    }

    public void enableLastSlideAlphaExitTransition(boolean fadeOut) {
        fadeOutAfterLastSlide = fadeOut;
    }

    public Translation getBackButtonTranslationWrapper() {
        return backButtonTranslation;
    }

    /** Called when Next is pressed on the last slide: closes the intro. */
    public void onFinish() {
        finish();
        if (fadeOutAfterLastSlide) {
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    private Button button(String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        return button;
    }

    private void show(int position) {
        this.position = position;
        SlideFragmentBuilder slide = slides.get(position);
        slideView.setBackgroundColor(getResources().getColor(slide.backgroundColor));
        int buttonsColor = getResources().getColor(slide.buttonsColor);
        backButton.setBackgroundColor(buttonsColor);
        nextButton.setBackgroundColor(buttonsColor);
        imageView.setImageResource(slide.image);
        titleView.setText(slide.title);
        descriptionView.setText(slide.description);
        if (backButtonTranslation.translation != null) {
            backButtonTranslation.translation.translate(backButton, position == 0 ? 0f : 1f);
        }
    }
}
