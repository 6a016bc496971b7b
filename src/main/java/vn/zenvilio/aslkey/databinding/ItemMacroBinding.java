/*
 * Binds the views of the item_macro layout for one macro row. inflate builds the view tree from
 * the layout and hands its root to bind. bind looks up the delete button and the two text views by
 * ID and stores them, with the root, in one holder whose fields never change. A missing child view
 * fails at once with an exception naming the absent ID. The root is cast to LinearLayout, so the
 * layout's top element must be one.
 */
package vn.zenvilio.aslkey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vn.zenvilio.aslkey.R;

public final class ItemMacroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDeleteMacro;

  @NonNull
  public final TextView tvMacroKey;

  @NonNull
  public final TextView tvMacroValue;

  private ItemMacroBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnDeleteMacro, @NonNull TextView tvMacroKey,
      @NonNull TextView tvMacroValue) {
    this.rootView = rootView;
    this.btnDeleteMacro = btnDeleteMacro;
    this.tvMacroKey = tvMacroKey;
    this.tvMacroValue = tvMacroValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMacroBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root is never attached to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMacroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view by hand, so root is the item itself and not the
    // parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_macro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMacroBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out to the error path after this block, so reaching the return
    // means all three views were found.
    missingId: {
      id = R.id.btn_delete_macro;
      ImageButton btnDeleteMacro = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteMacro == null) {
        break missingId;
      }

      id = R.id.tv_macro_key;
      TextView tvMacroKey = ViewBindings.findChildViewById(rootView, id);
      if (tvMacroKey == null) {
        break missingId;
      }

      id = R.id.tv_macro_value;
      TextView tvMacroValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMacroValue == null) {
        break missingId;
      }

      return new ItemMacroBinding((LinearLayout) rootView, btnDeleteMacro, tvMacroKey,
          tvMacroValue);
    }
    // Turns the numeric ID into its resource name, such as the one for tv_macro_key, so the
    // message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
