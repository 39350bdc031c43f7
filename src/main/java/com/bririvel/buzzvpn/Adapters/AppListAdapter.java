/*
 * Shows each app of appList as a row with its icon, label and a switch, and keeps the set of
 * switched-on package names in step with a string set in private shared preferences. The
 * constructor loads that set once. From then on the in-memory set is the working copy: a row's
 * switch, selectAll or deselectAll changes it, and saveSelectedApps writes the whole set back
 * after each change.
 */
package com.bririvel.buzzvpn.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bririvel.buzzvpn.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One row per launcher app with a switch. The switched-on packages are kept in preferences
 * "MyPrefs" under "selectedApps", which MainActivity reads as the apps left out of the tunnel.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private static final String PREFS_NAME = "MyPrefs";
    private static final String KEY_SELECTED_APPS = "selectedApps";
    private final List<ResolveInfo> appList;
    private final PackageManager packageManager;
    private final SharedPreferences preferences;
    private final Set<String> selectedApps;

    public AppListAdapter(List<ResolveInfo> appList, PackageManager packageManager, Context context) {
        this.appList = appList;
        this.packageManager = packageManager;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // getStringSet's result must not be modified, so it is copied into a HashSet the adapter
        // can change; with nothing stored yet the set starts empty.
        this.selectedApps = new HashSet<>(preferences.getStringSet(KEY_SELECTED_APPS, new HashSet<>()));
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        ResolveInfo app = appList.get(position);
        String packageName = app.activityInfo.packageName;
        holder.appIcon.setImageDrawable(app.loadIcon(packageManager));
        holder.appName.setText(app.loadLabel(packageManager));
        // The listener is cleared first, so setting a recycled row's state saves nothing.
        holder.switchBtn.setOnCheckedChangeListener(null);
        holder.switchBtn.setChecked(selectedApps.contains(packageName));
        // The listener captures the package of this binding, so a holder rebound to another
        // position gets a fresh listener for its new app; every toggle writes the whole set at
        // once.
        holder.switchBtn.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                selectedApps.add(packageName);
            } else {
                selectedApps.remove(packageName);
            }
            saveSelectedApps();
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Packages already in the set stay there once, since it is a Set, and the set is saved a
     * single time after the loop rather than once per app.
     */
    public void selectAll() {
        for (ResolveInfo app : appList) {
            selectedApps.add(app.activityInfo.packageName);
        }
        saveSelectedApps();
    }

    public void deselectAll() {
        selectedApps.clear();
        saveSelectedApps();
    }

    private void saveSelectedApps() {
        // Stores a copy rather than selectedApps itself, so later changes to the working set leave
        // the instance handed to preferences alone; apply() writes to disk in the background.
        preferences.edit().putStringSet(KEY_SELECTED_APPS, new HashSet<>(selectedApps)).apply();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView appIcon;
        private final TextView appName;
        private final SwitchCompat switchBtn;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.appIcon);
            appName = itemView.findViewById(R.id.appName);
            switchBtn = itemView.findViewById(R.id.switchBtn);
        }
    }
}
