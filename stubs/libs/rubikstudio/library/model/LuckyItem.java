// Stand-in for the LuckyWheel library (not the real library): one slice of a LuckyWheelView.
package rubikstudio.library.model;

import android.graphics.drawable.Drawable;

public class LuckyItem {
    public String secondaryText;
    public int color;
    public int secTextColor;
    public Drawable drawable;
    public String tag;
}
