package mqd.wall.decor;

/** The photo screen of Gallery39528. */
public class Gallery39528_Content extends PhotoContentActivity {

    public Gallery39528_Content() {
        super(R.array.Gallery39528_photo_files, "Gallery39528/gallery_272365_182190_39528/");
    }
}
