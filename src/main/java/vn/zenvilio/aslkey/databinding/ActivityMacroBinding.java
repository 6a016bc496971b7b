/*
 * Connects the activity_macro layout to typed view references. inflate builds the view tree from
 * that layout and hands its root to bind. bind finds the floating action button and the
 * RecyclerView by ID and stores them with the CoordinatorLayout root. The resulting object holds
 * those three views, and getRoot returns the root typed as CoordinatorLayout.
 */
package vn.zenvilio.aslkey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import vn.zenvilio.aslkey.R;

public final class ActivityMacroBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FloatingActionButton fabAddMacro;

    @NonNull
    public final RecyclerView rvMacros;

    private ActivityMacroBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FloatingActionButton fabAddMacro,
            @NonNull RecyclerView rvMacros) {
        this.rootView = rootView;
        this.fabAddMacro = fabAddMacro;
        this.rvMacros = rvMacros;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMacroBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMacroBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still lets parent supply layout parameters. The root
        // is added to parent only in the next step, and only on request, so passing attachToParent
        // true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_macro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMacroBinding bind(@NonNull View rootView) {
        // One id variable is reused so that the exception message names whichever required view
        // was not found. The button is checked before the list, so if both are missing only the
        // button's ID is reported.
        int id = R.id.fab_add_macro;
        FloatingActionButton fabAddMacro = ViewBindings.findChildViewById(rootView, id);
        if (fabAddMacro == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.rv_macros;
        RecyclerView rvMacros = ViewBindings.findChildViewById(rootView, id);
        if (rvMacros == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new ActivityMacroBinding((CoordinatorLayout) rootView, fabAddMacro, rvMacros);
    }
}
