package mqd.wall.decor;

/** The photo screen of Gallery39526. */
public class Gallery39526_Content extends PhotoContentActivity {

    public Gallery39526_Content() {
        super(R.array.Gallery39526_photo_files, "Gallery39526/gallery_272365_182190_39526/");
    }
}
