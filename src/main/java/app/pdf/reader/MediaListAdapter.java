/*
 * List adapter that shows each media item as a row with its description and an icon chosen by its
 * type. It reads the list it was given, not a copy of it.
 */
package app.pdf.reader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.R;

import java.util.ArrayList;
import java.util.List;

public final class MediaListAdapter extends BaseAdapter {
    public final List<MediaItem> items;
    public final LayoutInflater inflater;

    public MediaListAdapter(@NonNull Activity activity, @NonNull ArrayList<MediaItem> items) {
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call; convertView is not reused.
        View v = inflater.inflate(R.layout.reader_media_item, parent, false);
        TextView tv = (TextView) v.findViewById(R.id.media_item_tv);
        tv.setText(items.get(position).description);
        ImageView imgV = v.findViewById(R.id.media_item_iv);

        // An item of any other type, such as -1, gets no icon set here.
        switch (items.get(position).type) {
            case MediaItem.TYPE_VIDEO:
                imgV.setImageResource(R.drawable.zzz_v2_icon_medialist_video);
                break;
            case MediaItem.TYPE_AUDIO:
                imgV.setImageResource(2131165488);
                break;
            case MediaItem.TYPE_WIDGET:
                imgV.setImageResource(R.drawable.zzz_v2_icon_medialist_widget);
                break;
        }
        return v;
    }
}
