package mqd.wall.decor;

/** The photo screen of Gallery23616. */
public class Gallery23616_Content extends PhotoContentActivity {

    public Gallery23616_Content() {
        super(R.array.Gallery23616_photo_files, "Gallery23616/gallery_272365_182190_23616/");
    }
}
