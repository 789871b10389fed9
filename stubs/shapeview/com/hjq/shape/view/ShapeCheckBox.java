// Stand-in for ShapeView (com.hjq.shape), which no registry serves: a plain check box.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatCheckBox;

public class ShapeCheckBox extends AppCompatCheckBox {
    public ShapeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
