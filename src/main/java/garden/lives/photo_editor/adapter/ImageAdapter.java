/*
 * Shows a list of ProductItem entries in a RecyclerView, one row per item with its app name in a
 * text view. Rows are inflated from the context given to the constructor, the ViewHolder looks up
 * the image, text and container views once per row, and onBindViewHolder fills them by position.
 * The constructor's list replaces the empty default, and getItemCount reads its size on each call.
 */
package garden.lives.photo_editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garden.lives.photo_editor.R;
import garden.lives.photo_editor.model.ProductItem;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private Context context;
    List<ProductItem> items = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent, the layout_width and layout_height set on the row's root in XML are
        // not applied to the inflated view.
        View view = inflater.inflate(R.layout.adapter_view, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            holder.label.setText(items.get(position).getAppName());
            // A new listener is set on each bind and replaces the one from the holder's previous
            // item, so the printed position is the one bound most recently.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("I_ADPOSTION" + position);
                }
            });
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    public ImageAdapter(Context context, List<ProductItem> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView label;
        ImageView imageView;
        LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.adapter_image);
            label = (TextView) itemView.findViewById(R.id.adapter_text);
            container = (LinearLayout) itemView.findViewById(R.id.linround);

        }
    }


}
