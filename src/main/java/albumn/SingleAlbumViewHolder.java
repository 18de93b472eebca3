/*
 * Holds one album cell's picture view and name label.
 */
package albumn;

import android.widget.ImageView;
import android.widget.TextView;

class SingleAlbumViewHolder {
    ImageView galleryImage;
    TextView imagename;
}
