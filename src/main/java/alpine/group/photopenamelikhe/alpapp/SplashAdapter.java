/*
 * Binds a list of AppItem to a RecyclerView of alp_splash_item rows. AppHolder looks up the icon
 * and name views once per row. onBindViewHolder fills them with the app's name and an icon that
 * Glide loads from the app's icon link. A tap starts an ACTION_VIEW intent on the app's link, and
 * a long toast is shown when no installed app can handle it.
 */
package alpine.group.photopenamelikhe.alpapp;

import alpine.group.photopenamelikhe.R;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Promoted apps of the home row and the exit grid: icon and name; a tap opens the app's link.
 */
public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.AppHolder> {

    private final Context context;
    /**
     * Held by reference: the caller owns the list, and the adapter reads its current size and
     * entries.
     */
    private final ArrayList<AppItem> apps;

    public SplashAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.alp_splash_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // Final so the click handler opens the link of the app bound on this call.
        final AppItem app = apps.get(position);
        holder.name.setText(app.getName());
        Glide.with(context).load(app.getIconLink()).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * The views are found once when the holder is created and reused on every bind.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        AppHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_app_name);
        }
    }
}
