package com.pelvovo.konumalarmi;

import agency.tango.materialintroscreen.a_2;
import agency.tango.materialintroscreen.e;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Intro screen built from nine slides, each added through a(...) in the order they appear in
 * onCreate.
 */
public class IntroActivity extends a_2 {

    @Override
    public void d() {
        super.d();
        Toast.makeText(this, getResources().getString(R.string.tutorial_artik_hazirsiniz_durak_alarmini_kullanabilirsiniz), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before a(...) or c() is called on the superclass.
        super.onCreate(savedInstanceState);

        a(true);

        // Sets each view's alpha straight from the offset it is given, so views fade as they move;
        // alpha is meaningful only within 0 to 1.
        c().a(new agency.tango.materialintroscreen.b.a_2() {
            @Override
            public void a(View currentView, float offset) {
                // Use the offset parameter to change any property of the view
                // to match the parallax effect you want
                currentView.setAlpha(offset);
            }
        });


        //slayt 1
        a(new e()
                .a(R.color.fourth_slide_background)
                .b(R.color.fourth_slide_buttons)
                .c(R.mipmap.ic_launcher)
                .a(getResources().getString(R.string.tutorial_welcome_big))
                .b(getResources().getString(R.string.tutorial_welcome_small))
                .a()
        );

        //slayt 2
        a(new e()
                .a(R.color.first_slide_background)
                .b(R.color.first_slide_buttons)
                .c(R.drawable.ic_human_male_light)
                .a(getResources().getString(R.string.tutorial_sizin_konum_big))
                .b(getResources().getString(R.string.tutorial_sizin_konum_small))
                .a());
        //slayt 3
        a(new e()
                .a(R.color.second_slide_background)
                .b(R.color.second_slide_buttons)
                .c(R.drawable.arrow_down)
                .a(getResources().getString(R.string.tutorial_secilen_konum_big))
                .b(getResources().getString(R.string.tutorial_secilen_konum_small))
                .a());
        //slayt 4
        a(new e()
                .a(R.color.custom_12)
                .b(R.color.fourth_slide_buttons)
                .c(R.drawable.ic_alarm)
                .a(getResources().getString(R.string.tutorial_alarm_calistir_big))
                .b(getResources().getString(R.string.tutorial_alarm_calistir_small))
                .a());
        //slayt 5
        a(new e()
                .a(R.color.custom_8)
                .b(R.color.fourth_slide_buttons)
                .c(R.drawable.ic_checkbox_marked_circle_outline)
                .a(getResources().getString(R.string.tutorial_konum_secme_kapat_big))
                .b(getResources().getString(R.string.tutorial_konum_secme_kapat_small))
                .a());
        //slayt 6
        a(new e()
                .a(R.color.custom_9)
                .b(R.color.fourth_slide_buttons)
                .c(R.drawable.ic_bookmark_plus)
                .a(getResources().getString(R.string.tutorial_konumu_kaydet_big))
                .b(getResources().getString(R.string.tutorial_konumu_kaydet_small))
                .a());
        //slayt 7
        a(new e()
                .a(R.color.custom_13)
                .b(R.color.fourth_slide_buttons)
                .c(R.drawable.ic_bookmark)
                .a(getResources().getString(R.string.tutorial_konumlari_yonet_big))
                .b(getResources().getString(R.string.tutorial_konumlari_yonet_small))
                .a());
        //slayt 8
        a(new e()
                .a(R.color.custom_14)
                .b(R.color.fourth_slide_buttons)
                .c(R.drawable.ic_information_outline)
                .a(getResources().getString(R.string.tutorial_dont_forget_gps_internet_on_big))
                .b(getResources().getString(R.string.tutorial_dont_forget_gps_internet_on_small))
                .a());
        //slayt 9
        a(new e()
                .a(R.color.custom_15)
                .b(R.color.fourth_slide_buttons)
                .c(R.mipmap.tcp)
                .a(getResources().getString(R.string.tutorial_visit_us_big))
                .b(getResources().getString(R.string.tutorial_visit_us_small))
                .a());

    }
}
