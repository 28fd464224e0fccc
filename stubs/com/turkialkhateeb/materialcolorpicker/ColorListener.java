// Stand-in for MaterialColorPicker (not served here): told which colour swatch was tapped in a ColorChooserDialog.
package com.turkialkhateeb.materialcolorpicker;

import android.view.View;

public interface ColorListener {
    void OnColorClick(View v, int color);
}
