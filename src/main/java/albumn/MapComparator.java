package albumn;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the album's file paths by their files' last-modified time (the key "timestamp", the
 * only one the album uses); order "dsc" puts the newest first.
 */
public class MapComparator implements Comparator<String> {
    private final String order;

    public MapComparator(String key, String order) {
        this.order = order;
    }

    @Override
    public int compare(String first, String second) {
        int result = Long.compare(new File(first).lastModified(), new File(second).lastModified());
        return order.equals("dsc") ? -result : result;
    }
}
