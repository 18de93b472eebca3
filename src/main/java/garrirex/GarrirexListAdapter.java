/*
 * Shows a grid cell for each path string supplied by the server. Each cell is titled by its file
 * name and shows a sibling icon image loaded with Glide. The activity hands in the list and the
 * context. Binding splits each path at its last slash. Tapping a cell copies its path, picture and
 * title into static fields of the compass screen, then opens that screen, so those fields are
 * already set when it starts.
 */
package garrirex;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obdalio.compassingujarati.FetchCompass;
import com.obdalio.compassingujarati.MenuPage;
import com.obdalio.compassingujarati.R;

import java.util.ArrayList;

import obdalio.screen.PIntent;

/**
 * Item count and cell content both come from ImagesList, so its order is the grid order.
 */
public class GarrirexListAdapter extends RecyclerView.Adapter<GarrirexListAdapter.ViewHolder> {
    ArrayList<String> ImagesList;
    ArrayList<String> IconsList;

    /**
     * Used for Glide requests, the permission checks and starting the compass screen.
     */
    Context context;

    public GarrirexListAdapter(ArrayList<String> imagesList, ArrayList<String> iconsList, Context context) {
        this.ImagesList = imagesList;
        this.IconsList = iconsList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.itemview, viewGroup, false);
        // Replaces the inflated layout params so each cell fills its column width and takes the
        // height of its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Entries without a slash get an empty cell that does nothing, so a recycled holder keeps
        // no title, image or click handler from its previous use.
        if (ImagesList.get(position).contains("/")) {
            // For "dir/North.png", str_filename becomes "North.png" and iconPath keeps the
            // trailing slash as "dir/".
            String str_filename = ImagesList.get(position).substring(ImagesList.get(position).lastIndexOf("/") + 1);
            String iconPath = ImagesList.get(position).substring(0, ImagesList.get(position).lastIndexOf("/") + 1);

            // Only the ".png" text is removed, so "North.png" shows as "North", while other
            // extensions stay in the title.
            viewHolder.fileName.setText(str_filename.replace(".png", ""));


                // The icon sits beside the image with an "Icon" prefix on its file name
                iconPath += "Icon" + str_filename;
                // With the prefix added, the example path becomes "dir/IconNorth.png", which is
                // parsed as a URI before Glide loads it.
                Glide.with(context).load(Uri.parse(iconPath))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning true marks the failure as handled, so the launcher
                                // icon set here is what the cell shows.
                                viewHolder.image.setImageResource(R.mipmap.ic_launcher);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide place the loaded drawable into the
                                // image view itself.
                                return false;
                            }
                        }).into(viewHolder.image);



            viewHolder.WholeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does nothing unless both location permission checks pass.
                    if (MenuPage.checkLocationPermission(context) && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // The position captured at bind time picks the path, but the drawable is
                        // read at tap time, so it is whichever icon or fallback is showing then.
                        FetchCompass.MyCompassURL = ImagesList.get(position).trim();
                        FetchCompass.IconDrawable = viewHolder.image.getDrawable();
                        FetchCompass.TitleStr = viewHolder.fileName.getText().toString().trim();
                        PIntent.goNewScreen(context, FetchCompass.class);
                    }
                }
            });
        } else {
            Glide.with(context).clear(viewHolder.image);
            viewHolder.fileName.setText("");
            viewHolder.WholeLayout.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        // Entries without a slash still count here, and each shows as a blank cell.
        return ImagesList.size();
    }

    /**
     * Looks up the cell's views once, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView fileName;
        LinearLayout WholeLayout;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.icon_img);
            fileName = view.findViewById(R.id.icon_name);
            WholeLayout = view.findViewById(R.id.wholeLayout);
        }

        public ImageView getImage() {
            return image;
        }
    }
}
