/*
 * Binds the dialog_add_macro layout: a LinearLayout root with two EditText views found under
 * et_macro_key and et_macro_value. inflate builds the tree and hands the root to bind. bind looks
 * up both ids in that order and either returns a binding or throws, naming the first one missing.
 */
package vn.zenvilio.aslkey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vn.zenvilio.aslkey.R;

public final class DialogAddMacroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etMacroKey;

  @NonNull
  public final EditText etMacroValue;

  private DialogAddMacroBinding(@NonNull LinearLayout rootView, @NonNull EditText etMacroKey,
      @NonNull EditText etMacroValue) {
    this.rootView = rootView;
    this.etMacroKey = etMacroKey;
    this.etMacroValue = etMacroValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddMacroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddMacroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, parent only supplies layout parameters here. attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_add_macro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddMacroBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.et_macro_key;
      EditText etMacroKey = ViewBindings.findChildViewById(rootView, id);
      if (etMacroKey == null) {
        break missingId;
      }

      id = R.id.et_macro_value;
      EditText etMacroValue = ViewBindings.findChildViewById(rootView, id);
      if (etMacroValue == null) {
        break missingId;
      }

      // Both fields are non-null at this point. The cast fails with ClassCastException if the root
      // is not a LinearLayout.
      return new DialogAddMacroBinding((LinearLayout) rootView, etMacroKey, etMacroValue);
    }
    // If et_macro_key is missing, id still holds it, so the message names et_macro_key even when
    // et_macro_value is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
