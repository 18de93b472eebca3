/*
 * Binds a list of image file paths to grid cells. Each cell shows the file name taken from after
 * the last slash, plus the image loaded by Glide, and recycled rows are reused through a view
 * holder stored as the view's tag.
 */
package albumn;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdalio.compassingujarati.R;

import java.io.File;
import java.util.ArrayList;

import obdalio.extra.PLog;

class SingleAlbumAdapter extends BaseAdapter {
    private Activity activity;

    private ArrayList<String> data;

    public SingleAlbumAdapter(Activity a, ArrayList<String> data) {
        activity = a;
        this.data = data;
    }

    @Override
    public int getCount() {
        PLog.print("data size : " + data.size());
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the path stored at it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        SingleAlbumViewHolder holder = null;
        if (convertView == null)
        {
            holder = new SingleAlbumViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.single_row_albumn, parent, false);
            holder.galleryImage = convertView.findViewById(R.id.galleryImage);
            holder.imagename = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (SingleAlbumViewHolder) convertView.getTag();
        }

        // Each image view's id is set to its current position, which changes whenever the row is
        // recycled.
        holder.galleryImage.setId(i);
        try {
            // For "/x/Folder/a.jpg" the name shown is "a.jpg"; a path with no slash gives
            // lastIndexOf -1, so the whole string is shown.
            holder.imagename.setText(data.get(i).substring(data.get(i).lastIndexOf("/") + 1));
            Glide.with(activity.getApplicationContext()).load(new File(data.get(i))).into(holder.galleryImage);
        } catch (Exception e) {
            // Any exception while binding makes getView return null instead of the row.
            return null;
        }
        return convertView;
    }
}
