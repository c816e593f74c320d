package mqd.wall.decor;

/** The photo screen of Gallery39523. */
public class Gallery39523_Content extends PhotoContentActivity {

    public Gallery39523_Content() {
        super(R.array.Gallery39523_photo_files, "Gallery39523/gallery_272365_182190_39523/");
    }
}
