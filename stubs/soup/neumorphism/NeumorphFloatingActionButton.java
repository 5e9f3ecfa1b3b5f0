// Stand-in for the soup.neumorphism library's NeumorphFloatingActionButton, which no registry
// serves here: a plain ImageButton that keeps the shadow colours the app sets. It draws no
// neumorphic shadows.
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class NeumorphFloatingActionButton extends ImageButton {
    private int shadowColorLight;
    private int shadowColorDark;

    public NeumorphFloatingActionButton(Context context) {
        super(context);
    }

    public NeumorphFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowColorLight(int color) {
        shadowColorLight = color;
        invalidate();
    }

    public void setShadowColorDark(int color) {
        shadowColorDark = color;
        invalidate();
    }
}
