package agency.tango.materialintroscreen;

/**
 * Stand-in for the intro-screen library's slide builder (see README): colours, image, title and
 * description of one slide; a() gives the slide that a_2.a(...) takes.
 */
public class e {

    int backgroundColor;
    int buttonsColor;
    int image;
    String title;
    String description;

    /** Background colour resource. */
    public e a(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /** Buttons colour resource. */
    public e b(int buttonsColor) {
        this.buttonsColor = buttonsColor;
        return this;
    }

    /** Image resource. */
    public e c(int image) {
        this.image = image;
        return this;
    }

    public e a(String title) {
        this.title = title;
        return this;
    }

    public e b(String description) {
        this.description = description;
        return this;
    }

    /** The slide. */
    public e a() {
        return this;
    }
}
