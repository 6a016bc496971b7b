/*
 * Keeps typed references to the views of the activity_typing_settings layout, in the same pattern
 * as the theme settings binding. An inflate overload builds the tree from the layout and passes
 * its root to bind. bind checks eighteen required ids in order and either returns a binding or
 * throws, naming the first id it could not find. All view fields are final and set once by a
 * private constructor, so every binding obtained is complete.
 */
package vn.zenvilio.aslkey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import vn.zenvilio.aslkey.R;

public final class ActivityTypingSettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree: the view given to bind, cast to ScrollView, and the value getRoot
   * returns.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Button fields bound from btn_back and btn_test_vibration. This class only holds the references
   * and attaches no listeners to them.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnTestVibration;

  @NonNull
  public final EditText etTestTyping;

  /**
   * rbTelex and rbVni are bound separately from rg_input_type, and the five rb_vib_* buttons
   * separately from rg_vibration. A button can therefore be read or set without going through its
   * group.
   */
  @NonNull
  public final RadioButton rbTelex;

  @NonNull
  public final RadioButton rbVibGboard;

  @NonNull
  public final RadioButton rbVibLight;

  @NonNull
  public final RadioButton rbVibMedium;

  @NonNull
  public final RadioButton rbVibOff;

  @NonNull
  public final RadioButton rbVibStrong;

  @NonNull
  public final RadioButton rbVni;

  @NonNull
  public final RadioGroup rgInputType;

  @NonNull
  public final RadioGroup rgVibration;

  /**
   * Six SwitchMaterial fields, each bound from the sw_* id of the same name. The field type must
   * match the layout's view, because the lookup result is assigned through an unchecked generic
   * cast.
   */
  @NonNull
  public final SwitchMaterial swAutoCapitalization;

  @NonNull
  public final SwitchMaterial swKeyPopup;

  @NonNull
  public final SwitchMaterial swModernOrthography;

  @NonNull
  public final SwitchMaterial swNumberRow;

  @NonNull
  public final SwitchMaterial swSound;

  @NonNull
  public final SwitchMaterial swSpellCheck;

  /**
   * Private and reached only from bind, with non-null arguments. The parameter list has runs of
   * the same type, including seven RadioButtons and six switches, so swapping two in the call
   * would still compile.
   */
  private ActivityTypingSettingsBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton btnBack, @NonNull MaterialButton btnTestVibration,
      @NonNull EditText etTestTyping, @NonNull RadioButton rbTelex,
      @NonNull RadioButton rbVibGboard, @NonNull RadioButton rbVibLight,
      @NonNull RadioButton rbVibMedium, @NonNull RadioButton rbVibOff,
      @NonNull RadioButton rbVibStrong, @NonNull RadioButton rbVni,
      @NonNull RadioGroup rgInputType, @NonNull RadioGroup rgVibration,
      @NonNull SwitchMaterial swAutoCapitalization, @NonNull SwitchMaterial swKeyPopup,
      @NonNull SwitchMaterial swModernOrthography, @NonNull SwitchMaterial swNumberRow,
      @NonNull SwitchMaterial swSound, @NonNull SwitchMaterial swSpellCheck) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnTestVibration = btnTestVibration;
    this.etTestTyping = etTestTyping;
    this.rbTelex = rbTelex;
    this.rbVibGboard = rbVibGboard;
    this.rbVibLight = rbVibLight;
    this.rbVibMedium = rbVibMedium;
    this.rbVibOff = rbVibOff;
    this.rbVibStrong = rbVibStrong;
    this.rbVni = rbVni;
    this.rgInputType = rgInputType;
    this.rgVibration = rgVibration;
    this.swAutoCapitalization = swAutoCapitalization;
    this.swKeyPopup = swKeyPopup;
    this.swModernOrthography = swModernOrthography;
    this.swNumberRow = swNumberRow;
    this.swSound = swSound;
    this.swSpellCheck = swSpellCheck;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is inflated without parent-derived layout
   * parameters and is not attached anywhere.
   */
  @NonNull
  public static ActivityTypingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTypingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout parameters for the root.
    // attachToParent true with a null parent throws at addView below.
    View root = inflater.inflate(R.layout.activity_typing_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each of the eighteen ids under rootView in alphabetical field order. The first null
   * result breaks to the throw with id still set, so later missing ids go unreported until that
   * one is present.
   */
  @NonNull
  public static ActivityTypingSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Suppose btn_back is found but btn_test_vibration is not. id becomes
      // R.id.btn_test_vibration, the lookup returns null, the break runs, and the exception
      // message ends with that entry name.
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_test_vibration;
      MaterialButton btnTestVibration = ViewBindings.findChildViewById(rootView, id);
      if (btnTestVibration == null) {
        break missingId;
      }

      id = R.id.et_test_typing;
      EditText etTestTyping = ViewBindings.findChildViewById(rootView, id);
      if (etTestTyping == null) {
        break missingId;
      }

      id = R.id.rb_telex;
      RadioButton rbTelex = ViewBindings.findChildViewById(rootView, id);
      if (rbTelex == null) {
        break missingId;
      }

      id = R.id.rb_vib_gboard;
      RadioButton rbVibGboard = ViewBindings.findChildViewById(rootView, id);
      if (rbVibGboard == null) {
        break missingId;
      }

      id = R.id.rb_vib_light;
      RadioButton rbVibLight = ViewBindings.findChildViewById(rootView, id);
      if (rbVibLight == null) {
        break missingId;
      }

      id = R.id.rb_vib_medium;
      RadioButton rbVibMedium = ViewBindings.findChildViewById(rootView, id);
      if (rbVibMedium == null) {
        break missingId;
      }

      id = R.id.rb_vib_off;
      RadioButton rbVibOff = ViewBindings.findChildViewById(rootView, id);
      if (rbVibOff == null) {
        break missingId;
      }

      id = R.id.rb_vib_strong;
      RadioButton rbVibStrong = ViewBindings.findChildViewById(rootView, id);
      if (rbVibStrong == null) {
        break missingId;
      }

      id = R.id.rb_vni;
      RadioButton rbVni = ViewBindings.findChildViewById(rootView, id);
      if (rbVni == null) {
        break missingId;
      }

      id = R.id.rg_input_type;
      RadioGroup rgInputType = ViewBindings.findChildViewById(rootView, id);
      if (rgInputType == null) {
        break missingId;
      }

      id = R.id.rg_vibration;
      RadioGroup rgVibration = ViewBindings.findChildViewById(rootView, id);
      if (rgVibration == null) {
        break missingId;
      }

      id = R.id.sw_auto_capitalization;
      SwitchMaterial swAutoCapitalization = ViewBindings.findChildViewById(rootView, id);
      if (swAutoCapitalization == null) {
        break missingId;
      }

      id = R.id.sw_key_popup;
      SwitchMaterial swKeyPopup = ViewBindings.findChildViewById(rootView, id);
      if (swKeyPopup == null) {
        break missingId;
      }

      id = R.id.sw_modern_orthography;
      SwitchMaterial swModernOrthography = ViewBindings.findChildViewById(rootView, id);
      if (swModernOrthography == null) {
        break missingId;
      }

      id = R.id.sw_number_row;
      SwitchMaterial swNumberRow = ViewBindings.findChildViewById(rootView, id);
      if (swNumberRow == null) {
        break missingId;
      }

      id = R.id.sw_sound;
      SwitchMaterial swSound = ViewBindings.findChildViewById(rootView, id);
      if (swSound == null) {
        break missingId;
      }

      id = R.id.sw_spell_check;
      SwitchMaterial swSpellCheck = ViewBindings.findChildViewById(rootView, id);
      if (swSpellCheck == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The ScrollView cast throws ClassCastException if
      // the layout's root is some other type.
      return new ActivityTypingSettingsBinding((ScrollView) rootView, btnBack, btnTestVibration,
          etTestTyping, rbTelex, rbVibGboard, rbVibLight, rbVibMedium, rbVibOff, rbVibStrong,
          rbVni, rgInputType, rgVibration, swAutoCapitalization, swKeyPopup, swModernOrthography,
          swNumberRow, swSound, swSpellCheck);
    }
    // Maps the numeric id that failed back to a package:id/entry name, then reports it in a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
