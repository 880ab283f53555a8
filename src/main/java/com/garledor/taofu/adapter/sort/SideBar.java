/*
 * Vertical index that draws the A–Z and # labels in equal slices of its height and maps each
 * touch's y position to a slice. choose holds the highlighted slice. A change of slice fires the
 * listener and shows the letter in the optional dialog TextView, and lifting the finger clears
 * both.
 */
package com.garledor.taofu.adapter.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条：按下或滑动到某个字母时回调，并在 dialog 中显示该字母
 */
public class SideBar extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no letter is highlighted; it returns to -1 on ACTION_UP.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView dialog) {
        this.mTextDialog = dialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer slice height: a 540 px bar gives 540 / 27 = 20 px per letter, 14 px text, and
        // baselines at 20, 40, up to 540.
        int singleHeight = getHeight() / letters.length;
        paint.setAntiAlias(true);
        paint.setTextSize(singleHeight * 0.7f);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#fe5959") : Color.parseColor("#666666"));
            float xPos = getWidth() / 2f - paint.measureText(letters[i]) / 2;
            canvas.drawText(letters[i], xPos, singleHeight * (i + 1), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 按触摸点的高度比例算出字母
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (choose != index && index >= 0 && index < letters.length) {
            // With height 540, y = 100 gives 100 / 540 * 27 = 5, which is letter F. A move inside
            // the same slice fires nothing again, and indexes outside 0 to 26 are ignored.
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = index;
        }
        invalidate();
        // Returning true claims the whole gesture, so the move and up events keep arriving here.
        return true;
    }
}
