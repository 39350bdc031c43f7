/*
 * Binds a list of Post servers into rows of the servers_item layout for a RecyclerView, showing
 * each server's flag, name, protocol, ping with a colour band, and icons for paid and ads status.
 * onCreateViewHolder inflates a row, and ServersViewHolder looks up the row's views once.
 * onBindViewHolder then fills those views from the Post at the given position each time a row is
 * shown or recycled. The adapter keeps the caller's list reference, and getItemCount reads its
 * current size. Taps go to OnServersClick.onFreeClick with the row position.
 */
package com.bririvel.buzzvpn.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bririvel.buzzvpn.Listeners.OnServersClick;
import com.bririvel.buzzvpn.Models.Post;
import com.bririvel.buzzvpn.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FreeServerAdapter extends RecyclerView.Adapter<FreeServerAdapter.ServersViewHolder> {

    Context context;
    /**
     * Shared with the caller rather than copied, so the caller's later edits appear only once the
     * adapter is told the data changed.
     */
    List<Post> serverList;
    private static final int FREE = 0;
    private static final int PREMIUM = 1;
    private static final int WITH_ADS = 1;
    /**
     * May be null; the row click handler checks for null before calling it.
     */
    private OnServersClick clickListener;


    public FreeServerAdapter(Context context, List<Post> serverList, OnServersClick clickListener) {

        this.context = context;
        this.serverList = serverList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ServersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServersViewHolder(LayoutInflater.from(context).inflate(R.layout.servers_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServersViewHolder holder, int position) {
        // getIsPaid is compared with PREMIUM (1); any other value takes the non-premium branch
        // below.
        int serverStatus = serverList.get(position).getIsPaid();
        // The ping arrives as a string, and Integer.parseInt throws NumberFormatException on null,
        // empty or non-integer text such as "45.2", so every Post must carry a whole-number ping.
        int ping = Integer.parseInt(serverList.get(position).getServerPing());
        String formatedPing = String.format("%d ms", ping);
        int showAds = serverList.get(position).getShowAds();

        // The band limits are inclusive: 50 is green, 51 to 100 yellow, 101 to 200 orange, and
        // anything higher, e.g. 250, red. Every branch sets a filter, so a recycled row never
        // keeps the tint of the row it showed before.
        if (ping <= 50) {
            holder.imgNetStrenth.setColorFilter(ContextCompat.getColor(context, R.color.ping_green)); // Green
        } else if (ping <= 100) {
            holder.imgNetStrenth.setColorFilter(ContextCompat.getColor(context, R.color.ping_yellow)); // Yellow
        } else if (ping <= 200) {
            holder.imgNetStrenth.setColorFilter(ContextCompat.getColor(context, R.color.ping_orange)); // Orange
        } else {
            holder.imgNetStrenth.setColorFilter(ContextCompat.getColor(context, R.color.ping_red)); // Red
        }

        // Picasso fetches the flag image asynchronously and places it in the circular view when it
        // arrives.
        Picasso.get().load(serverList.get(position).getFlagURL()).into(holder.server_flag_image);
        holder.txtProtocol.setText(serverList.get(position).getProtocol());
        holder.txtPing.setText(formatedPing);
        holder.server_name.setText(serverList.get(position).getServerName());
        // Both branches make imgPremium visible and set its image, and both set imgShowAds visible
        // only when showAds is 1. This resets every field a recycled row could carry over.
        if (serverStatus == PREMIUM) {
            holder.imgPremium.setVisibility(View.VISIBLE);
            holder.imgPremium.setImageResource(R.drawable.crown_ic);

            if (showAds == WITH_ADS) {
                holder.imgShowAds.setVisibility(View.VISIBLE);
            } else {
                holder.imgShowAds.setVisibility(View.GONE);
            }
        } else {

            holder.imgPremium.setVisibility(View.VISIBLE);

            if (showAds == WITH_ADS) {
                holder.imgShowAds.setVisibility(View.VISIBLE);
                holder.imgPremium.setImageResource(R.drawable.free_ic);
            } else {
                holder.imgShowAds.setVisibility(View.GONE);
                holder.imgPremium.setImageResource(R.drawable.free_ic);
            }
        }

        // A new lambda replaces the old one on each bind and captures the position it was bound
        // at, so a tap reports that index.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onFreeClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the adapter was built with a null list.
        return serverList.size();
    }

    /**
     * Looks up the row's views by id once so that binding does not search the layout each time. An
     * id missing from servers_item leaves its field null, and the first bind that uses it then
     * fails.
     */
    public class ServersViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView server_flag_image;
        private ImageView imgPremium;
        private TextView server_name;
        private TextView txtProtocol, txtPing;
        private ImageView imgNetStrenth, imgShowAds;

        public ServersViewHolder(@NonNull View itemView) {
            super(itemView);

            server_flag_image = itemView.findViewById(R.id.flagImage);
            imgPremium = itemView.findViewById(R.id.imgserverType);
            server_name = itemView.findViewById(R.id.txtserverName);
            txtProtocol = itemView.findViewById(R.id.txtProtocol);
            txtPing = itemView.findViewById(R.id.txtPing);
            imgNetStrenth = itemView.findViewById(R.id.imgPing);
            imgShowAds = itemView.findViewById(R.id.imgShowAds);


        }
    }
}
