package mqd.wall.decor;

/** The photo screen of Gallery39525. */
public class Gallery39525_Content extends PhotoContentActivity {

    public Gallery39525_Content() {
        super(R.array.Gallery39525_photo_files, "Gallery39525/gallery_272365_182190_39525/");
    }
}
