package mqd.wall.decor;

/** The photo screen of Gallery23615. */
public class Gallery23615_Content extends PhotoContentActivity {

    public Gallery23615_Content() {
        super(R.array.Gallery23615_photo_files, "Gallery23615/gallery_272365_182190_23615/");
    }
}
