/*
 * Keeps typed references to the views of the activity_theme_settings layout, so callers reach them
 * through fields instead of repeated lookups. Either inflate overload builds the tree from that
 * layout, optionally adds it to a parent, and passes the root to bind. bind resolves thirty
 * required ids beneath the root in a fixed order. It either returns a binding holding all of them
 * or throws, naming the first id it could not find. The only constructor is private and sets every
 * final field once, so a binding can only come from inflate or bind and never changes afterwards.
 */
package vn.zenvilio.aslkey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import vn.zenvilio.aslkey.R;

public final class ActivityThemeSettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree: the exact view handed to bind, cast to ScrollView. getRoot returns it
   * so a caller can place the whole layout at once.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Eight LinearLayout fields, one per theme name, each resolved from its own card_theme_* id.
   * Every one is non-null in any constructed binding, because bind refuses to build the object
   * while any id is missing.
   */
  @NonNull
  public final LinearLayout cardThemeAmoled;

  @NonNull
  public final LinearLayout cardThemeCyberHud;

  @NonNull
  public final LinearLayout cardThemeCyberpunk;

  @NonNull
  public final LinearLayout cardThemeDark;

  @NonNull
  public final LinearLayout cardThemeLight;

  @NonNull
  public final LinearLayout cardThemeOcean;

  @NonNull
  public final LinearLayout cardThemePeach;

  @NonNull
  public final LinearLayout cardThemeSunset;

  /**
   * FrameLayout found under preview_container. Like every field here, it is only a reference into
   * the tree under rootView and shares that tree's lifetime rather than owning a view.
   */
  @NonNull
  public final FrameLayout previewContainer;

  /**
   * The three rb_height_* buttons are bound as fields separate from rg_height, so code can read or
   * set a single button without going through the group.
   */
  @NonNull
  public final RadioButton rbHeightCompact;

  @NonNull
  public final RadioButton rbHeightNormal;

  @NonNull
  public final RadioButton rbHeightTall;

  @NonNull
  public final RadioGroup rgHeight;

  /**
   * SwitchMaterial from the Material Components library, found under sw_key_borders. The declared
   * type must match the view the layout puts there, because the lookup result is assigned through
   * an unchecked generic cast.
   */
  @NonNull
  public final SwitchMaterial swKeyBorders;

  /**
   * Sixteen TextView fields follow: a status and a title for each of the eight theme names, each
   * bound from its own tv_theme_*_status or tv_theme_*_title id.
   */
  @NonNull
  public final TextView tvThemeAmoledStatus;

  @NonNull
  public final TextView tvThemeAmoledTitle;

  @NonNull
  public final TextView tvThemeCyberHudStatus;

  @NonNull
  public final TextView tvThemeCyberHudTitle;

  @NonNull
  public final TextView tvThemeCyberpunkStatus;

  @NonNull
  public final TextView tvThemeCyberpunkTitle;

  @NonNull
  public final TextView tvThemeDarkStatus;

  @NonNull
  public final TextView tvThemeDarkTitle;

  @NonNull
  public final TextView tvThemeLightStatus;

  @NonNull
  public final TextView tvThemeLightTitle;

  @NonNull
  public final TextView tvThemeOceanStatus;

  @NonNull
  public final TextView tvThemeOceanTitle;

  @NonNull
  public final TextView tvThemePeachStatus;

  @NonNull
  public final TextView tvThemePeachTitle;

  @NonNull
  public final TextView tvThemeSunsetStatus;

  @NonNull
  public final TextView tvThemeSunsetTitle;

  /**
   * Takes the root plus every bound view in alphabetical field order. It is private and only
   * reached from bind, which passes values only after all thirty lookups return non-null views.
   */
  private ActivityThemeSettingsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout cardThemeAmoled, @NonNull LinearLayout cardThemeCyberHud,
      @NonNull LinearLayout cardThemeCyberpunk, @NonNull LinearLayout cardThemeDark,
      @NonNull LinearLayout cardThemeLight, @NonNull LinearLayout cardThemeOcean,
      @NonNull LinearLayout cardThemePeach, @NonNull LinearLayout cardThemeSunset,
      @NonNull FrameLayout previewContainer, @NonNull RadioButton rbHeightCompact,
      @NonNull RadioButton rbHeightNormal, @NonNull RadioButton rbHeightTall,
      @NonNull RadioGroup rgHeight, @NonNull SwitchMaterial swKeyBorders,
      @NonNull TextView tvThemeAmoledStatus, @NonNull TextView tvThemeAmoledTitle,
      @NonNull TextView tvThemeCyberHudStatus, @NonNull TextView tvThemeCyberHudTitle,
      @NonNull TextView tvThemeCyberpunkStatus, @NonNull TextView tvThemeCyberpunkTitle,
      @NonNull TextView tvThemeDarkStatus, @NonNull TextView tvThemeDarkTitle,
      @NonNull TextView tvThemeLightStatus, @NonNull TextView tvThemeLightTitle,
      @NonNull TextView tvThemeOceanStatus, @NonNull TextView tvThemeOceanTitle,
      @NonNull TextView tvThemePeachStatus, @NonNull TextView tvThemePeachTitle,
      @NonNull TextView tvThemeSunsetStatus, @NonNull TextView tvThemeSunsetTitle) {
    // Plain field assignments with no validation. Many parameters share a type, so a swapped
    // argument in the bind call would still compile and would quietly bind the wrong view.
    this.rootView = rootView;
    this.cardThemeAmoled = cardThemeAmoled;
    this.cardThemeCyberHud = cardThemeCyberHud;
    this.cardThemeCyberpunk = cardThemeCyberpunk;
    this.cardThemeDark = cardThemeDark;
    this.cardThemeLight = cardThemeLight;
    this.cardThemeOcean = cardThemeOcean;
    this.cardThemePeach = cardThemePeach;
    this.cardThemeSunset = cardThemeSunset;
    this.previewContainer = previewContainer;
    this.rbHeightCompact = rbHeightCompact;
    this.rbHeightNormal = rbHeightNormal;
    this.rbHeightTall = rbHeightTall;
    this.rgHeight = rgHeight;
    this.swKeyBorders = swKeyBorders;
    this.tvThemeAmoledStatus = tvThemeAmoledStatus;
    this.tvThemeAmoledTitle = tvThemeAmoledTitle;
    this.tvThemeCyberHudStatus = tvThemeCyberHudStatus;
    this.tvThemeCyberHudTitle = tvThemeCyberHudTitle;
    this.tvThemeCyberpunkStatus = tvThemeCyberpunkStatus;
    this.tvThemeCyberpunkTitle = tvThemeCyberpunkTitle;
    this.tvThemeDarkStatus = tvThemeDarkStatus;
    this.tvThemeDarkTitle = tvThemeDarkTitle;
    this.tvThemeLightStatus = tvThemeLightStatus;
    this.tvThemeLightTitle = tvThemeLightTitle;
    this.tvThemeOceanStatus = tvThemeOceanStatus;
    this.tvThemeOceanTitle = tvThemeOceanTitle;
    this.tvThemePeachStatus = tvThemePeachStatus;
    this.tvThemePeachTitle = tvThemePeachTitle;
    this.tvThemeSunsetStatus = tvThemeSunsetStatus;
    this.tvThemeSunsetTitle = tvThemeSunsetTitle;
  }

  /**
   * Declares the root as ScrollView, narrowing the View return type of the ViewBinding interface
   * so callers get the concrete type without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false). With no parent, the inflater has nothing to
   * build the root's layout parameters from, and the root is left unattached.
   */
  @NonNull
  public static ActivityThemeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_theme_settings and binds it. parent may be null only when attachToParent is
   * false; with true and a null parent, the addView call throws a NullPointerException.
   */
  @NonNull
  public static ActivityThemeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still supplying parent lets the inflater build the root's layout
    // parameters from parent without attaching it. The attach decision stays with the check below.
    View root = inflater.inflate(R.layout.activity_theme_settings, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent before bind runs, so if bind then throws, the
      // view remains in parent.
      parent.addView(root);
    }
    // A missing id surfaces here as the exception from bind, after inflation and any attaching
    // have already happened.
    return bind(root);
  }

  /**
   * Looks up each required id under rootView, keeps the result in a local, and builds the binding
   * once all are found. rootView must be the layout's ScrollView root, whether it came from
   * inflate or from a tree inflated elsewhere.
   */
  @NonNull
  public static ActivityThemeSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: a null lookup breaks past the return to the throw below. id is declared
    // outside the block, so it still holds the id that failed.
    missingId: {
      // Lookups run in the same alphabetical order as the constructor parameters and stop at the
      // first miss, so only one id is reported even when several are absent. For example, if
      // card_theme_amoled is found but card_theme_cyber_hud is not, the block exits with id set to
      // R.id.card_theme_cyber_hud.
      id = R.id.card_theme_amoled;
      LinearLayout cardThemeAmoled = ViewBindings.findChildViewById(rootView, id);
      if (cardThemeAmoled == null) {
        break missingId;
      }

      id = R.id.card_theme_cyber_hud;
      LinearLayout cardThemeCyberHud = ViewBindings.findChildViewById(rootView, id);
      if (cardThemeCyberHud == null) {
        break missingId;
      }

      id = R.id.card_theme_cyberpunk;
      LinearLayout cardThemeCyberpunk = ViewBindings.findChildViewById(rootView, id);
      if (cardThemeCyberpunk == null) {
        break missingId;
      }

      id = R.id.card_theme_dark;
      LinearLayout cardThemeDark = ViewBindings.findChildViewById(rootView, id);
      if (cardThemeDark == null) {
        break missingId;
      }

      id = R.id.card_theme_light;
      LinearLayout cardThemeLight = ViewBindings.findChildViewById(rootView, id);
      if (cardThemeLight == null) {
        break missingId;
      }

      id = R.id.card_theme_ocean;
      LinearLayout cardThemeOcean = ViewBindings.findChildViewById(rootView, id);
      if (cardThemeOcean == null) {
        break missingId;
      }

      id = R.id.card_theme_peach;
      LinearLayout cardThemePeach = ViewBindings.findChildViewById(rootView, id);
      if (cardThemePeach == null) {
        break missingId;
      }

      id = R.id.card_theme_sunset;
      LinearLayout cardThemeSunset = ViewBindings.findChildViewById(rootView, id);
      if (cardThemeSunset == null) {
        break missingId;
      }

      id = R.id.preview_container;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.rb_height_compact;
      RadioButton rbHeightCompact = ViewBindings.findChildViewById(rootView, id);
      if (rbHeightCompact == null) {
        break missingId;
      }

      id = R.id.rb_height_normal;
      RadioButton rbHeightNormal = ViewBindings.findChildViewById(rootView, id);
      if (rbHeightNormal == null) {
        break missingId;
      }

      id = R.id.rb_height_tall;
      RadioButton rbHeightTall = ViewBindings.findChildViewById(rootView, id);
      if (rbHeightTall == null) {
        break missingId;
      }

      id = R.id.rg_height;
      RadioGroup rgHeight = ViewBindings.findChildViewById(rootView, id);
      if (rgHeight == null) {
        break missingId;
      }

      id = R.id.sw_key_borders;
      SwitchMaterial swKeyBorders = ViewBindings.findChildViewById(rootView, id);
      if (swKeyBorders == null) {
        break missingId;
      }

      id = R.id.tv_theme_amoled_status;
      TextView tvThemeAmoledStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeAmoledStatus == null) {
        break missingId;
      }

      id = R.id.tv_theme_amoled_title;
      TextView tvThemeAmoledTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeAmoledTitle == null) {
        break missingId;
      }

      id = R.id.tv_theme_cyber_hud_status;
      TextView tvThemeCyberHudStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeCyberHudStatus == null) {
        break missingId;
      }

      id = R.id.tv_theme_cyber_hud_title;
      TextView tvThemeCyberHudTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeCyberHudTitle == null) {
        break missingId;
      }

      id = R.id.tv_theme_cyberpunk_status;
      TextView tvThemeCyberpunkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeCyberpunkStatus == null) {
        break missingId;
      }

      id = R.id.tv_theme_cyberpunk_title;
      TextView tvThemeCyberpunkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeCyberpunkTitle == null) {
        break missingId;
      }

      id = R.id.tv_theme_dark_status;
      TextView tvThemeDarkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeDarkStatus == null) {
        break missingId;
      }

      id = R.id.tv_theme_dark_title;
      TextView tvThemeDarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeDarkTitle == null) {
        break missingId;
      }

      id = R.id.tv_theme_light_status;
      TextView tvThemeLightStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeLightStatus == null) {
        break missingId;
      }

      id = R.id.tv_theme_light_title;
      TextView tvThemeLightTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeLightTitle == null) {
        break missingId;
      }

      id = R.id.tv_theme_ocean_status;
      TextView tvThemeOceanStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeOceanStatus == null) {
        break missingId;
      }

      id = R.id.tv_theme_ocean_title;
      TextView tvThemeOceanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeOceanTitle == null) {
        break missingId;
      }

      id = R.id.tv_theme_peach_status;
      TextView tvThemePeachStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvThemePeachStatus == null) {
        break missingId;
      }

      id = R.id.tv_theme_peach_title;
      TextView tvThemePeachTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThemePeachTitle == null) {
        break missingId;
      }

      id = R.id.tv_theme_sunset_status;
      TextView tvThemeSunsetStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeSunsetStatus == null) {
        break missingId;
      }

      id = R.id.tv_theme_sunset_title;
      TextView tvThemeSunsetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeSunsetTitle == null) {
        break missingId;
      }

      // Reached only when all thirty locals are non-null. The cast requires the root to be a
      // ScrollView; any other root type throws ClassCastException here even after every child was
      // found.
      return new ActivityThemeSettingsBinding((ScrollView) rootView, cardThemeAmoled,
          cardThemeCyberHud, cardThemeCyberpunk, cardThemeDark, cardThemeLight, cardThemeOcean,
          cardThemePeach, cardThemeSunset, previewContainer, rbHeightCompact, rbHeightNormal,
          rbHeightTall, rgHeight, swKeyBorders, tvThemeAmoledStatus, tvThemeAmoledTitle,
          tvThemeCyberHudStatus, tvThemeCyberHudTitle, tvThemeCyberpunkStatus, tvThemeCyberpunkTitle,
          tvThemeDarkStatus, tvThemeDarkTitle, tvThemeLightStatus, tvThemeLightTitle,
          tvThemeOceanStatus, tvThemeOceanTitle, tvThemePeachStatus, tvThemePeachTitle,
          tvThemeSunsetStatus, tvThemeSunsetTitle);
    }
    // Reached only through a break, since the block otherwise returns. getResourceName turns the
    // failed numeric id back into a name of the form package:id/entry so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the name in a NullPointerException. In the example above, the message is "Missing
    // required view with ID: " followed by a name ending in id/card_theme_cyber_hud.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
