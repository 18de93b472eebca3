/*
 * Shows the picture file named by the "URI" extra, with its file name as title. The menu's delete
 * item removes the file, flags the album to reload and closes.
 */
package com.obdalio.compassingujarati;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

import albumn.AlbumActivity;

/** Shows the saved picture whose path comes in the "URI" extra; its delete action removes it. */
public class ImageViewActivity extends AppCompatActivity {
    File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // The extra is a plain absolute path, not a content URI; without it the File constructor
        // throws.
        picture = new File(getIntent().getStringExtra("URI"));
        setTitle(picture.getName());
        Glide.with(this).load(picture).into((ImageView) findViewById(R.id.full_image));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actiondelete) {
            picture.delete();
            // AlbumActivity reads this flag to rebuild its list when it is shown again.
            AlbumActivity.isRestart_Want = true;
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
