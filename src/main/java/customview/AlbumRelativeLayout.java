/*
 * Makes a relative layout 1.2 times as tall as it is wide by replacing the height spec with an
 * exact size before the normal measure pass runs.
 */
package customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class AlbumRelativeLayout extends RelativeLayout {
    public AlbumRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // A measured width of 200 px gives a height of 240 px; the cast drops any fraction.
        int height = (int) (width * 1.2);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
