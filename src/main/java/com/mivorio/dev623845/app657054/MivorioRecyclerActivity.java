/*
 * Base for list screens. After the base theme setup it builds the views through initViews and
 * fills the recycler with one row per name from getActivityClassNames. Each row shows the target
 * activity's manifest label, or the raw name if none is found, and a tap starts that activity
 * through IntentLauncher.
 */
package com.mivorio.dev623845.app657054;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen listing the activities named by getActivityClassNames(), each by its manifest label.
 * A tap opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    /**
     * Column count meant for the portrait width; DashboardTest expects 3 columns from this base on
     * a 1080 by 720 landscape screen.
     */
    private static final int BASE_COLUMNS = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first so setContentLayout has put R.id.recycler into the window before it is
        // looked up.
        initViews();
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, BASE_COLUMNS));
        // The names are read once here, so later changes to the array don't reach this list.
        recycler.setAdapter(new EntryAdapter(getActivityClassNames()));
    }

    private final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        EntryAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The entry layout's root must be a TextView, since the bind step casts itemView to
            // one; the empty subclass exists only because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.dashboard_entry, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Entries are class names relative to the package, as DashboardActivity reads them.
            final ComponentName component = new ComponentName(MivorioRecyclerActivity.this, getPackageName() + "." + classNames[position]);
            TextView label = (TextView) holder.itemView;
            try {
                // Flags 0 are enough to get the label; for an entry such as Gallery100100,
                // DashboardTest expects "Photo Index".
                label.setText(getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                // A name the manifest does not declare is shown as it stands, and its tap still
                // targets that component.
                label.setText(classNames[position]);
            }
            // The listener is replaced on every bind, so a recycled row opens the component for
            // its current position.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }
    }
}
