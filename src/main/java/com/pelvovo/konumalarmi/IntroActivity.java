/*
 * Shows the app's first-run tutorial with the MaterialIntroActivity library, which supplies the
 * paging, navigation buttons and finish handling. onCreate first sets up the transitions and then
 * builds each slide with SlideFragmentBuilder from colour, image and string resources, so the
 * slide text comes from the app's string resources rather than from code. When the user completes
 * the last slide the library calls onFinish, which keeps the superclass behaviour and then shows a
 * short toast.
 */
package com.pelvovo.konumalarmi;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragmentBuilder;
import agency.tango.materialintroscreen.animations.IViewTranslation;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Intro screen built from nine slides, each added through addSlide in the order they appear in
 * onCreate.
 */
public class IntroActivity extends MaterialIntroActivity {

    /**
     * Called by the library when the user completes the intro; the override only adds a toast
     * after the base handling.
     */
    @Override
    public void onFinish() {
        // Keeps the library's own finish handling; without this call only the toast would remain.
        super.onFinish();
        // The message is read from a string resource, so it follows the device's language
        // resources, and LENGTH_SHORT keeps it on screen only briefly.
        Toast.makeText(this, getResources().getString(R.string.tutorial_artik_hazirsiniz_durak_alarmini_kullanabilirsiniz), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the transitions before the slides are added, then builds every slide from resources
     * each time the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before addSlide or getBackButtonTranslationWrapper() is called on
        // the superclass.
        super.onCreate(savedInstanceState);

        // Turns on the library's fade-out effect when the user leaves the final slide.
        enableLastSlideAlphaExitTransition(true);

        // Replaces the back button's enter effect with a fade: the library passes an offset while
        // the pages move, and the callback uses it directly as the view's opacity.
        getBackButtonTranslationWrapper().setEnterTranslation(new IViewTranslation() {
            // setAlpha(offset) changes only opacity, not position, so the button stays in place;
            // an offset of 0 leaves it fully transparent and 1 fully opaque.
            @Override
            public void translate(View currentView, float offset) {
                // Use the offset parameter to change any property of the view
                // to match the parallax effect you want
                currentView.setAlpha(offset);
            }
        });


        //slayt 1
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.fourth_slide_background)
                .buttonsColor(R.color.fourth_slide_buttons)
                .image(R.mipmap.ic_launcher)
                .title(getResources().getString(R.string.tutorial_welcome_big))
                .description(getResources().getString(R.string.tutorial_welcome_small))
                .build()
        );

        //slayt 2
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.first_slide_background)
                .buttonsColor(R.color.first_slide_buttons)
                .image(R.drawable.ic_human_male_light)
                .title(getResources().getString(R.string.tutorial_sizin_konum_big))
                .description(getResources().getString(R.string.tutorial_sizin_konum_small))
                .build());
        //slayt 3
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.second_slide_background)
                .buttonsColor(R.color.second_slide_buttons)
                .image(R.drawable.arrow_down)
                .title(getResources().getString(R.string.tutorial_secilen_konum_big))
                .description(getResources().getString(R.string.tutorial_secilen_konum_small))
                .build());
        //slayt 4
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.custom_12)
                .buttonsColor(R.color.fourth_slide_buttons)
                .image(R.drawable.ic_alarm)
                .title(getResources().getString(R.string.tutorial_alarm_calistir_big))
                .description(getResources().getString(R.string.tutorial_alarm_calistir_small))
                .build());
        //slayt 5
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.custom_8)
                .buttonsColor(R.color.fourth_slide_buttons)
                .image(R.drawable.ic_checkbox_marked_circle_outline)
                .title(getResources().getString(R.string.tutorial_konum_secme_kapat_big))
                .description(getResources().getString(R.string.tutorial_konum_secme_kapat_small))
                .build());
        //slayt 6
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.custom_9)
                .buttonsColor(R.color.fourth_slide_buttons)
                .image(R.drawable.ic_bookmark_plus)
                .title(getResources().getString(R.string.tutorial_konumu_kaydet_big))
                .description(getResources().getString(R.string.tutorial_konumu_kaydet_small))
                .build());
        //slayt 7
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.custom_13)
                .buttonsColor(R.color.fourth_slide_buttons)
                .image(R.drawable.ic_bookmark)
                .title(getResources().getString(R.string.tutorial_konumlari_yonet_big))
                .description(getResources().getString(R.string.tutorial_konumlari_yonet_small))
                .build());
        //slayt 8
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.custom_14)
                .buttonsColor(R.color.fourth_slide_buttons)
                .image(R.drawable.ic_information_outline)
                .title(getResources().getString(R.string.tutorial_dont_forget_gps_internet_on_big))
                .description(getResources().getString(R.string.tutorial_dont_forget_gps_internet_on_small))
                .build());
        //slayt 9
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.custom_15)
                .buttonsColor(R.color.fourth_slide_buttons)
                .image(R.mipmap.tcp)
                .title(getResources().getString(R.string.tutorial_visit_us_big))
                .description(getResources().getString(R.string.tutorial_visit_us_small))
                .build());

    }
}
