// Stand-in for the soup.neumorphism library's NeumorphCardView, which no registry serves here:
// a plain FrameLayout that keeps the shape type (0 flat, 1 pressed, 2 basin) and shadow colours
// the app sets. It draws no neumorphic shadows.
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NeumorphCardView extends FrameLayout {
    private int shapeType;
    private int shadowColorLight;
    private int shadowColorDark;

    public NeumorphCardView(Context context) {
        super(context);
    }

    public NeumorphCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public int getShapeType() {
        return shapeType;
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
