/*
 * A LinearLayout that paints a full-size vertical LinearGradient behind its children, with both
 * stops -1 (opaque white), over a black base colour.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.LinearLayout;

final class GradientLayout extends LinearLayout
{
  private Shader gradient;
  Paint paint = new Paint();

  public GradientLayout(Context context)
  {
    super(context);
    setBackgroundColor(-16777216);
  }

  protected void onDraw(Canvas canvas)
  {
    // The shader is rebuilt on every draw so it spans the current height.
    this.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, getHeight(), new int[] { -1, -1 }, null, Shader.TileMode.CLAMP);
    this.paint.setShader(this.gradient);
    this.paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), this.paint);
    super.onDraw(canvas);
  }
}
