package mqd.wall.decor;

/** The photo screen of Gallery23617. */
public class Gallery23617_Content extends PhotoContentActivity {

    public Gallery23617_Content() {
        super(R.array.Gallery23617_photo_files, "Gallery23617/gallery_272365_182190_23617/");
    }
}
