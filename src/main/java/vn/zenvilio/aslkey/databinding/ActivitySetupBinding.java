/*
 * Connects the activity_setup layout to typed view references. inflate turns the layout into a
 * view tree and gives its root to bind. bind finds the finish button, two step cards, a test
 * EditText and five TextViews by ID, stops at the first one missing, and stores them with the
 * ScrollView root. The nine child views are exposed as public final fields assigned once, and
 * getRoot returns the root typed as ScrollView.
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

import com.google.android.material.button.MaterialButton;

import vn.zenvilio.aslkey.R;

public final class ActivitySetupBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton btnFinish;

    @NonNull
    public final LinearLayout cardStep1;

    @NonNull
    public final LinearLayout cardStep2;

    @NonNull
    public final EditText etTestTyping;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvStep1Badge;

    @NonNull
    public final TextView tvStep1Sub;

    @NonNull
    public final TextView tvStep2Badge;

    @NonNull
    public final TextView tvStep2Sub;

    /**
     * Only bind calls this, after each of the nine lookups has returned a non-null view, so no
     * field of a constructed binding is null.
     */
    private ActivitySetupBinding(@NonNull ScrollView rootView,
            @NonNull MaterialButton btnFinish,
            @NonNull LinearLayout cardStep1,
            @NonNull LinearLayout cardStep2,
            @NonNull EditText etTestTyping,
            @NonNull TextView tvStatus,
            @NonNull TextView tvStep1Badge,
            @NonNull TextView tvStep1Sub,
            @NonNull TextView tvStep2Badge,
            @NonNull TextView tvStep2Sub) {
        this.rootView = rootView;
        this.btnFinish = btnFinish;
        this.cardStep1 = cardStep1;
        this.cardStep2 = cardStep2;
        this.etTestTyping = etTestTyping;
        this.tvStatus = tvStatus;
        this.tvStep1Badge = tvStep1Badge;
        this.tvStep1Sub = tvStep1Sub;
        this.tvStep2Badge = tvStep2Badge;
        this.tvStep2Sub = tvStep2Sub;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing a null parent and false; the returned root is left unattached and
        // without parent layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach set to false, the inflater only uses parent to build the root's layout
        // parameters and does not add the root. Adding it happens below, and only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_setup, parent, false);
        // attachToParent true with a null parent throws at addView, after the layout has already
        // been inflated.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySetupBinding bind(@NonNull View rootView) {
        // The shared id variable is reassigned before each lookup, so a failure message gives the
        // resource name of the exact view that was missing. For example, if card_step_2 is absent,
        // btnFinish and cardStep1 are found and the message names card_step_2.
        int id = R.id.btn_finish;
        MaterialButton btnFinish = ViewBindings.findChildViewById(rootView, id);
        if (btnFinish == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.card_step_1;
        LinearLayout cardStep1 = ViewBindings.findChildViewById(rootView, id);
        if (cardStep1 == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.card_step_2;
        LinearLayout cardStep2 = ViewBindings.findChildViewById(rootView, id);
        if (cardStep2 == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.et_test_typing;
        EditText etTestTyping = ViewBindings.findChildViewById(rootView, id);
        if (etTestTyping == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The TextViews are looked up under rootView like the other children. A view under one of
        // these IDs that is not a TextView makes the typed assignment throw ClassCastException
        // instead of the missing-view message.
        id = R.id.tv_status;
        TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvStatus == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.tv_step1_badge;
        TextView tvStep1Badge = ViewBindings.findChildViewById(rootView, id);
        if (tvStep1Badge == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.tv_step1_sub;
        TextView tvStep1Sub = ViewBindings.findChildViewById(rootView, id);
        if (tvStep1Sub == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.tv_step2_badge;
        TextView tvStep2Badge = ViewBindings.findChildViewById(rootView, id);
        if (tvStep2Badge == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.tv_step2_sub;
        TextView tvStep2Sub = ViewBindings.findChildViewById(rootView, id);
        if (tvStep2Sub == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The ScrollView cast runs last, so a root of the wrong type is detected only after all
        // nine children were located.
        return new ActivitySetupBinding((ScrollView) rootView,
                btnFinish, cardStep1, cardStep2, etTestTyping, tvStatus,
                tvStep1Badge, tvStep1Sub, tvStep2Badge, tvStep2Sub);
    }
}
