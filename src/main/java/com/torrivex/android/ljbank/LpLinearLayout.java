/*
 * Acts as a container component: components collected by addComponent become child views through
 * BaseView.fillGroup in loadAllChildren, and each added view is moulded before its outer view is
 * attached. mould then sizes the container from its attached child views and the CSS style, wraps
 * it with margins and loads a background bitmap, so it belongs after the children are loaded.
 * Background color requests are only recorded; onDraw paints them as a rounded rectangle under the
 * bitmap.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torrivex.android.bank.color.BitmapUtil;
import com.torrivex.android.bank.color.DrawableResolver;

import java.util.ArrayList;

/**
 * 类型：LPLinearLayout
 * 继承自Android的LinearLayout，实现了<b>LPPanel</b>
 * 接口，作为容器容纳其他的元素
 * <p>
 * 新添加的子组件按先后顺序显示在容器中，依次追加。
 * 本组件实际布局是借助LinearLayout实现的.
 */
public class LpLinearLayout extends LinearLayout implements LPPanel {
	
	/**
	 * 子组件列表
	 */
	private ArrayList children;
	/**
	 * 宽度
	 */
	int lpWidth;
	/**
	 * 高度
	 */
	int lpHeight;
	String extraText;
	String encrypt;
	/**
	 * 布局的键：BaseView 以它保存/替换同一布局的组件与样式
	 */
	String layoutKey;
	/**
	 * 页面中写的宽度原文（如 "100%"），BaseView 据此让布局占满剩余高度
	 */
	String widthSpec;
	/**
	 * css样式
	 */
	protected CssStyle cssStyle;
	/**
	 * 是否在表格中
	 */
	private boolean inTable;
	/**
	 * 包裹本容器的外层视图，存在时作为LP视图返回
	 */
	private LinearLayout innerView;
	/**
	 * 背景图片
	 */
	private Bitmap bgBitmap;
	/**
	 * 背景图片名称
	 */
	String bgImage;
	/**
	 * 下面3个变量用于更改容器背景
	 */
	private RectF rect;
	private Paint paint;
	/**
	 * Set through the overridden setBackgroundColor and painted by onDraw; 0 means nothing is
	 * painted.
	 */
	private int bgColor;
	/**
	 * 所属对象
	 */
	private BaseView activity;
	/**
	 * 所属的Form
	 */
	private LPFormLayout form;
	@Override
	public int getLPHeight() {
		return lpHeight;
	}
	/**
	 * 构造方法，构造 Linearlayout 组件，并给控件设置一些默认属性
	 * 
	 * @param context
	 *            所属的Activity
	 */
	@SuppressWarnings("deprecation")
	public LpLinearLayout(Context context) {
		super(context);
		// The context must be a BaseView, or this cast fails.
		this.activity=(BaseView)context;
		// This reaches the override below, which only records 0 in bgColor, so it does not need
		// paint to exist yet.
		this.setBackgroundColor(0);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		paint = null;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		rect = new RectF();
	}
	private void loadBackground(int width, int height) {
		// Only "local:" images with one of two known names are loaded; any other value leaves
		// bgBitmap as it was. Each source bitmap is scaled to width by height, then recycled.
		if (cssStyle != null && cssStyle.backgroundImage != null && cssStyle.backgroundImage.startsWith("local:")) {
			String appendix = cssStyle.backgroundImage.substring("local:".length());
			if (appendix.equals("tablebg.png")) {
				Bitmap tmpBitmap = BitmapUtil.loadBitmap(activity.getResources(), R.drawable.tablebg);
				bgBitmap = BitmapUtil.scaleBitmap(tmpBitmap, width, height);
				if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
					tmpBitmap.recycle();
				}
			} else if (appendix.equals("welcome.png")) {
				String resStr = getResources().getString(R.string.welcome_top);
				int resID = DrawableResolver.getInstance().resolveDrawable(resStr, AppConfig.mainView);
				Bitmap tmpBitmap = BitmapUtil.loadBitmap(activity.getResources(), resID);
				bgBitmap = BitmapUtil.scaleBitmap(tmpBitmap, width, height);
				if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
					tmpBitmap.recycle();
				}
			}
		}
	}
	/**
	 * 取它的孩子数量
	 */
	public int getComponentCount() {
		return children!=null?children.size():0;
	}

	/**
	 * 获取它的第index个孩子
	 * 
	 * @param index
	 *            用于标识第index个孩子
	 * @return 第index个孩子，出错时返回null
	 */
	public Component getComponent(int index) {
		// Any failure, such as no list yet or an index out of range, is logged and yields null.
		try {
			return (Component) children.get(index);
		} catch (Exception e) {
			AppUtils.logException(e);
			return null;
		}
	}
	/**
	 * 添加孩子
	 */
	public void addComponent(Component component) {
		if (children == null) {
			children = new ArrayList();
		}
		children.add(component);
	}
	@Override
	public void addView(View view) {
		try {
			// Only Component views are accepted; for any other view the cast fails, the error is
			// logged and nothing is added. What gets attached is getLPView, which can be a margin
			// wrapper rather than the component itself.
			Component component=(Component)view;
			component.mould(); //先加工好其形状
			super.addView(component.getLPView());
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}

	/**
	 * 删除一个孩子
	 */
	public void removeComponent(Component component) {
		// Removes the component from the list only; this method does not detach any attached view.
		children.remove(component);
	}
	/**
	 * 本容器没有文本内容
	 * 
	 * @return null
	 */
	@Override
	public String getContentText() {
		return null;
	}

	/**
	 * 获取控件的样式
	 * 
	 * @return 控件的样式
	 */
	@Override
	public CssStyle getCssStyle() {
		return cssStyle;
	}

	/**
	 * 获取控件所在的Form，就是返回自己所处的LPFormLayout对象
	 * 
	 * @return 所属的Form对象
	 */
	@Override
	public LPFormLayout getForm() {
		return form;
	}

	/**
	 * 获取实际放入父布局的视图
	 * 
	 * @return 外层视图，没有时返回自己
	 */
	
	@Override
	public View getLPView() {
		return innerView !=null? innerView:this;
	}

	/**
	 * 获取控件的LP宽度。在mould之前，他一直等于0
	 * 
	 * @return 控件宽度
	 */
	
	@Override
	public int getLPWidth() {
		return lpWidth;
	}

	/**
	 * 控件是否在表格中
	 * 
	 * @return true：在表格中，false：不在表格中
	 */
	@Override
	public boolean isInTable() {
		return inTable;
	}

	/**
	 * 重要，装孩子！
	 */
	@Override
	public void loadAllChildren() {
	    if (children != null) { //放子组件
	    	BaseView.fillGroup(activity, this,children);
		}
	}
	/**
	 * 使用原材料，控件的2个lp宽高，加工出基本的形状
	 */
	@Override
	public void mould() {
		if (cssStyle != null) {
			int w = 0; // 准确算出自己的宽
			int h = 0; // 准确算出自己的高
			if (cssStyle.backgroundColor != 0) this.setBackgroundColor(cssStyle.backgroundColor);
			if (cssStyle.display != null) bgImage = cssStyle.display;//display属性名会被重用来做bgimage的关键字
			/**
			 * 先组装自己，看跟着孩子们有多大，再加上自己的属性本身，就得到big LP版本的宽度了
			 */
			LinearLayout.LayoutParams myparam = (LinearLayout.LayoutParams) this.getLayoutParams();
			if (myparam == null) myparam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Measures the attached child views, not the component list. SelfLayout children add
			// to both sums; for the others, width is the maximum and height the sum, margins
			// included. Children 100 and 80 wide with 5-pixel side margins, and 40 and 30 high
			// with 2-pixel vertical margins, give w 110 and h 78.
			for (int i = 0; i < this.getChildCount(); i++) {
				View uicomp = this.getChildAt(i);
				try {
					if (uicomp instanceof Component.SelfLayout) {
						Component.SelfLayout sl=(Component.SelfLayout)uicomp;
						w+=sl.getRealWidth();
						h+=sl.getRealHeight();
						continue;
					}
					Component lpdisp = (Component) uicomp;
					int lpw = lpdisp.getLPWidth(); // big LP
					h+=lpdisp.getLPHeight();
					try {
						LinearLayout.LayoutParams jpara = (LinearLayout.LayoutParams) uicomp.getLayoutParams();
						lpw += jpara.leftMargin + jpara.rightMargin;
						h+=jpara.topMargin + jpara.bottomMargin;
					} catch (Exception e) {
						AppUtils.logException(e);
					}
					w=Math.max(w, lpw);
				} catch (Exception e) {
					AppUtils.logException(e);
				}
			}
			// Measured sizes apply only when positive; a positive CSS width or height then
			// overrides them.
			if (w > 0) myparam.width = w;
			if (h > 0) myparam.height=h;
			if (cssStyle.width > 0) {// 强制指定的宽
				myparam.width = cssStyle.width;
			}
			if (cssStyle.height > 0) {// 强制指定的高
				myparam.height = cssStyle.height; // big LP
			}
			//宽度小于屏幕宽度时，扩大触控区域（左右各3，上下各5）
			if (myparam.width < AppUtils.screenWidth ) {
				if (myparam.width > 0) myparam.width += 6;
				if (myparam.height > 0) myparam.height+= 10;
				this.setPadding(3, 5, 3, 5);
			}
			// Each mould builds a fresh wrapper after clearing the previous one, and getLPView
			// returns the newest.
			if (innerView != null)
				BaseView.clearViewTree(innerView, this);
			innerView =  BaseView.wrapWithMargins(activity, myparam,this.cssStyle,this);
			/** 然后组装自己，将自己的属性也计算在自己的范围内，终于得到自己的LP宽度 */
			this.setLayoutParams(myparam);
			/**
			 * 记录自己的LP大小，即现在的myparam.width
			 */
			lpWidth = myparam.width;
			lpHeight =myparam.height;
			// This edits the params after lpHeight was recorded, so lpHeight keeps the number
			// while a negative CSS height lets the layout height wrap its content.
			if (cssStyle.height<0)myparam.height = LayoutParams.WRAP_CONTENT;
		}
		setGravity(Gravity.CENTER);
		this.loadBackground(lpWidth, lpHeight);
		// Clears the real View background, while bgColor, recorded through the override, stays for
		// onDraw.
		super.setBackgroundColor(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The width comes from lpWidth and the height from the current view height; the corner
		// radius is a fixed 5 pixels.
		if (bgColor != 0){//若有背景颜色则画之，目前只能弄成圆角矩形
			paint.setColor(bgColor);
			int width = lpWidth;
			int height = this.getHeight();
			Rect r = new Rect(0, 0, width, height);
			rect.set(r);
			int radius = 5;
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		// Drawn unscaled at the origin over the color, since loadBackground already scaled it to
		// the LP size.
		if (bgBitmap != null)
			canvas.drawBitmap(bgBitmap, 0, 0, paint);
	}

	/**
	 * 释放资源
	 */
	
	@Override
	public void releaseResource(View vt1) {
		// With cssStyle cleared, a later mould skips all sizing and background loading.
		cssStyle = null;
		if (bgBitmap != null && !bgBitmap.isRecycled())
			bgBitmap.recycle();
		bgBitmap = null;
		AppUtils.releaseViewResources(vt1);
	}
	/**
	 * 记录控件背景颜色，在onDraw中画成圆角矩形
	 * 
	 * @param color 颜色
	 */
	
	@Override
	public void setBackgroundColor(int color) {
		bgColor = color;
	}

	public void setContentText(String extraText) {
	}

	/**
	 * 设置控件的样式，很多组件都要用到该方法
	 * 
	 * @param cssStyle
	 *            样式对象
	 */
	@Override
	public void setCssStyle(CssStyle cssStyle) {
		this.cssStyle = cssStyle;
	}

	@Override
	public void setEncrypt(String encrypt) {
	}

	/**
	 * 设置控件所属的LPFormLayout对象，该方法用于设置form属性
	 * 
	 * @param form
	 *            所在的Form对象
	 */
	
	public void setForm(LPFormLayout form) {
		this.form = form;
	}

	/**
	 * 设置控件的表格状态，即是否在表格中。该方法用于设置inTable属性
	 * 
	 * @param inTable
	 *            控件表格状态
	 */
	@Override
	public void setInTable(boolean inTable) {
		this.inTable = inTable;
	}

	
	public void setLPHeidht(int lpHeidht) {
	}

	/**
	 * 这里面什么都不做
	 * 
	 * @param lpWidth 宽度值
	 */
	
	public void setLPWidth(int lpWidth) {

	}

	
}
