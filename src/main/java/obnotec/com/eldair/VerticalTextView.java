/*
 * TextView that draws its text rotated a quarter turn, so it reads bottom to top. onMeasure lets
 * TextView measure normally, keeps that width and height, and reports them swapped; onDraw then
 * places the rotated text using the kept values.
 */
package obnotec.com.eldair;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerticalTextView extends TextView {
    private final Rect textBounds = new Rect();
    private int measuredHeight;
    private int measuredWidth;

    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String getPlainText() {
        return super.getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.save();
        // Moves the origin to the bottom-right corner and turns it counterclockwise, so x runs up
        // the view and y runs right. Example: a kept height of 40 (now the width) and text bounds
        // 20 high put the baseline at y -10, ten pixels left of the right edge.
        canvas.translate(this.measuredHeight, this.measuredWidth);
        canvas.rotate(-90);

        final Paint textPaint = getPaint();
        textPaint.setColor(getTextColors().getDefaultColor());

        final String text = getPlainText();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        final float textCenterX = (getCompoundPaddingLeft());
        final float textCenterY = (textBounds.height() - this.measuredHeight)/2;

        canvas.drawText(text, textCenterX, textCenterY, textPaint);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.measuredWidth = getMeasuredWidth();
        this.measuredHeight = getMeasuredHeight();

        // Swapped so the layout reserves room for the rotated text.
        setMeasuredDimension(this.measuredHeight, this.measuredWidth);
    }
}
