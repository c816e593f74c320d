package mqd.wall.decor;

/** The photo screen of Gallery39527. */
public class Gallery39527_Content extends PhotoContentActivity {

    public Gallery39527_Content() {
        super(R.array.Gallery39527_photo_files, "Gallery39527/gallery_272365_182190_39527/");
    }
}
