/*
 * Radio button that reads MaterialRadioButton attributes and can tint its button with colors
 * derived from the theme. The constructor applies an explicit buttonTint if one is set and records
 * useMaterialThemeColors. On attach, theme colors are applied only when that flag is on and no
 * tint list is present, and the derived ColorStateList is built once and cached.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import com.braranor.wallpaper.R;

public class ThemedRadioButton extends AppCompatRadioButton
{
  /**
   * Enabled and checked combinations in match order; a negated attribute means the state is
   * absent. ColorStateList picks the first matching row, so row order must line up with the color
   * array built in getMaterialThemeColorsTintList.
   */
  public static final int[][] ENABLED_STATES;
  public ColorStateList materialThemeTint;
  public boolean useMaterialThemeColors;

  static
  {
    int[][] arrayOfInt = new int[4][];
    int[] arrayOfInt1 = new int[2];
    arrayOfInt1[0] = android.R.attr.state_enabled;
    arrayOfInt1[1] = android.R.attr.state_checked;
    arrayOfInt[0] = arrayOfInt1;
    int[] arrayOfInt2 = new int[2];
    arrayOfInt2[0] = android.R.attr.state_enabled;
    arrayOfInt2[1] = (-android.R.attr.state_checked);
    arrayOfInt[1] = arrayOfInt2;
    int[] arrayOfInt3 = new int[2];
    arrayOfInt3[0] = (-android.R.attr.state_enabled);
    arrayOfInt3[1] = android.R.attr.state_checked;
    arrayOfInt[2] = arrayOfInt3;
    int[] arrayOfInt4 = new int[2];
    arrayOfInt4[0] = (-android.R.attr.state_enabled);
    arrayOfInt4[1] = (-android.R.attr.state_checked);
    arrayOfInt[3] = arrayOfInt4;
    ENABLED_STATES = arrayOfInt;
  }

  public ThemedRadioButton(Context paramContext, AttributeSet paramAttributeSet)
  {
    // The overlay-wrapped context goes to super, so getContext below resolves attributes against
    // the overlay theme.
    super(MaterialThemeOverlay.wrap(paramContext, paramAttributeSet, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), paramAttributeSet, R.attr.radioButtonStyle);
    Context localContext = getContext();
    TypedArray localTypedArray = ThemeEnforcement.obtainStyledAttributes(localContext, paramAttributeSet, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
    // An explicit tint is applied only when buttonTint has a value.
    if (localTypedArray.hasValue(R.styleable.MaterialRadioButton_buttonTint))
      CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(localContext, localTypedArray, R.styleable.MaterialRadioButton_buttonTint));
    this.useMaterialThemeColors = localTypedArray.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
    localTypedArray.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList()
  {
    // Built on first use and reused afterwards; nothing here resets the cache.
    if (this.materialThemeTint == null)
    {
      int activated = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int onSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
      int surface = MaterialColors.getColor(this, R.attr.colorSurface);
      int[][] arrayOfInt = ENABLED_STATES;
      int[] arrayOfInt1 = new int[arrayOfInt.length];
      // Each color is a theme color layered over colorSurface at the given opacity: checked and
      // enabled uses colorControlActivated at full opacity, unchecked and enabled uses
      // colorOnSurface at 0.54, and both disabled rows use colorOnSurface at 0.38.
      arrayOfInt1[0] = MaterialColors.layer(surface, activated, 1.0F);
      arrayOfInt1[1] = MaterialColors.layer(surface, onSurface, 0.54F);
      arrayOfInt1[2] = MaterialColors.layer(surface, onSurface, 0.38F);
      arrayOfInt1[3] = MaterialColors.layer(surface, onSurface, 0.38F);
      this.materialThemeTint = new ColorStateList(arrayOfInt, arrayOfInt1);
    }
    return this.materialThemeTint;
  }

  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // An explicit buttonTint from XML wins, because the theme tint is applied only while no tint
    // list exists.
    if ((this.useMaterialThemeColors) && (CompoundButtonCompat.getButtonTintList(this) == null))
      setUseMaterialThemeColors(true);
  }

  public void setUseMaterialThemeColors(boolean paramBoolean)
  {
    this.useMaterialThemeColors = paramBoolean;
    if (paramBoolean)
    {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
      return;
    }
    // Passing false clears the tint list entirely, which also removes an explicit buttonTint.
    CompoundButtonCompat.setButtonTintList(this, null);
  }
}
