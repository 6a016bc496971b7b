/*
 * Connects the activity_settings layout to typed view references. inflate builds the tree from the
 * layout and passes its root to bind. bind looks up five LinearLayout rows, a test EditText and
 * two TextViews by ID, fails on the first that is absent, then stores them with the ScrollView
 * root. Callers get all eight views as public final fields set once in the private constructor,
 * and getRoot returns the root itself.
 */
package vn.zenvilio.aslkey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vn.zenvilio.aslkey.R;

public final class ActivitySettingsBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout btnCheckUpdate;

    @NonNull
    public final LinearLayout btnMacroManager;

    @NonNull
    public final LinearLayout btnThemeSettings;

    @NonNull
    public final LinearLayout btnTypingSettings;

    @NonNull
    public final LinearLayout btnVisitWebsite;

    @NonNull
    public final EditText etTestTypingSettings;

    @NonNull
    public final TextView tvAppInfoDetails;

    @NonNull
    public final TextView tvCurrentVersion;

    /**
     * Private, so instances come only from bind, which has already checked every argument for null
     * before construction.
     */
    private ActivitySettingsBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout btnCheckUpdate,
            @NonNull LinearLayout btnMacroManager,
            @NonNull LinearLayout btnThemeSettings,
            @NonNull LinearLayout btnTypingSettings,
            @NonNull LinearLayout btnVisitWebsite,
            @NonNull EditText etTestTypingSettings,
            @NonNull TextView tvAppInfoDetails,
            @NonNull TextView tvCurrentVersion) {
        this.rootView = rootView;
        this.btnCheckUpdate = btnCheckUpdate;
        this.btnMacroManager = btnMacroManager;
        this.btnThemeSettings = btnThemeSettings;
        this.btnTypingSettings = btnTypingSettings;
        this.btnVisitWebsite = btnVisitWebsite;
        this.etTestTypingSettings = etTestTypingSettings;
        this.tvAppInfoDetails = tvAppInfoDetails;
        this.tvCurrentVersion = tvCurrentVersion;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the root gets no parent-supplied layout
        // parameters and the caller must place it in a view hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach; parent is passed only for layout parameters.
        // Attaching is done by hand below when attachToParent is true, which then requires parent
        // to be non-null.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // Lookups run in a fixed order, the check-update row first and the version text last. If
        // several IDs are absent, only the first in this order is reported, with its resource name
        // in a NullPointerException.
        int id = R.id.btn_check_update;
        LinearLayout btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
        if (btnCheckUpdate == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.btn_macro_manager;
        LinearLayout btnMacroManager = ViewBindings.findChildViewById(rootView, id);
        if (btnMacroManager == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.btn_theme_settings;
        LinearLayout btnThemeSettings = ViewBindings.findChildViewById(rootView, id);
        if (btnThemeSettings == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.btn_typing_settings;
        LinearLayout btnTypingSettings = ViewBindings.findChildViewById(rootView, id);
        if (btnTypingSettings == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.btn_visit_website;
        LinearLayout btnVisitWebsite = ViewBindings.findChildViewById(rootView, id);
        if (btnVisitWebsite == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // From here the lookups return an EditText and two TextViews. The generic lookup takes its
        // type from the variable, so a view of another class under one of these IDs fails with a
        // ClassCastException rather than the missing-view message.
        id = R.id.et_test_typing_settings;
        EditText etTestTypingSettings = ViewBindings.findChildViewById(rootView, id);
        if (etTestTypingSettings == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.tv_app_info_details;
        TextView tvAppInfoDetails = ViewBindings.findChildViewById(rootView, id);
        if (tvAppInfoDetails == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.tv_current_version;
        TextView tvCurrentVersion = ViewBindings.findChildViewById(rootView, id);
        if (tvCurrentVersion == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast to ScrollView comes only after all eight lookups succeed, so a root of another
        // type throws ClassCastException here even when every child was found.
        return new ActivitySettingsBinding((ScrollView) rootView,
                btnCheckUpdate, btnMacroManager, btnThemeSettings, btnTypingSettings,
                btnVisitWebsite, etTestTypingSettings, tvAppInfoDetails, tvCurrentVersion);
    }
}
