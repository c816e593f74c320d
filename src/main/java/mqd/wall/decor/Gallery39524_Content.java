package mqd.wall.decor;

/** The photo screen of Gallery39524. */
public class Gallery39524_Content extends PhotoContentActivity {

    public Gallery39524_Content() {
        super(R.array.Gallery39524_photo_files, "Gallery39524/gallery_272365_182190_39524/");
    }
}
