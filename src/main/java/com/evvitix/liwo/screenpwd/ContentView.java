/*
 * Builds the 3x3 grid of gesture nodes as a square the width of the screen, and fills the shared
 * list of GesturePoint hit areas that Drawl reads. onLayout places each node on exactly the area
 * recorded for it, so the two formulas must change together. setParentView adds Drawl first and
 * the grid second, so the nodes are drawn above the lines.
 */
package com.evvitix.liwo.screenpwd;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvitix.liwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格：3x3 个点，边长为屏幕宽度。画线由同大小的 Drawl 负责，
 * setParentView 把 Drawl 和九宫格一起加到父容器（九宫格在上层）。
 */
public class ContentView extends ViewGroup {

	/** 点在格子里的边距为格子宽度的 1/baseNum */
	private static final int baseNum = 6;

	private Context context;

	/** 九宫格边长 */
	private int width;

	/** 每格的宽度 */
	private int blockWidth;

	private List<Drawl.GesturePoint> list;

	private Drawl drawl;

	/**
	 * @param passWord 已存的手势密码，null 或空串为设置模式
	 * @param callBack 手势结果回调
	 */
	public ContentView(Context context, String passWord, Drawl.GestureCallBack callBack) {
		super(context);
		this.context = context;
		width = context.getResources().getDisplayMetrics().widthPixels;
		// For example, a 1080-pixel screen gives 360-pixel cells and a 360/6 = 60-pixel margin.
		blockWidth = width / 3;
		list = new ArrayList<Drawl.GesturePoint>();
		addChild();
		// Created after addChild, so the list is already filled; Drawl keeps a reference to this
		// same list.
		drawl = new Drawl(context, list, passWord, callBack);
	}

	/** 加入9个点，编号按行从1到9 */
	private void addChild() {
		for (int i = 0; i < 9; i++) {
			ImageView image = new ImageView(context);
			image.setImageResource(R.drawable.gesture_node_normal);
			addView(image);

			int row = i / 3;
			int col = i % 3;
			// On that screen node 5 (i = 4, row 1, col 1) spans 420..660 on both axes, which
			// matches the bounds onLayout gives its image.
			int leftX = col * blockWidth + blockWidth / baseNum;
			int topY = row * blockWidth + blockWidth / baseNum;
			int rightX = col * blockWidth + blockWidth - blockWidth / baseNum;
			int bottomY = row * blockWidth + blockWidth - blockWidth / baseNum;
			list.add(new Drawl.GesturePoint(leftX, rightX, topY, bottomY, image, i + 1));
		}
	}

	/**
	 * 把画线层和九宫格加到父容器中
	 */
	public void setParentView(ViewGroup parent) {
		LayoutParams layoutParams = new LayoutParams(width, width);
		this.setLayoutParams(layoutParams);
		drawl.setLayoutParams(new LayoutParams(width, width));
		// Added before the grid, so it lies underneath, and it gets the touches the grid does not
		// consume.
		parent.addView(drawl);
		parent.addView(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The node size is the cell minus both margins, 240 in the example; the specs from the
		// parent are ignored.
		int nodeSize = blockWidth - 2 * (blockWidth / baseNum);
		int childSpec = MeasureSpec.makeMeasureSpec(nodeSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childSpec, childSpec);
		}
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			int row = i / 3;
			int col = i % 3;
			getChildAt(i).layout(col * blockWidth + blockWidth / baseNum,
					row * blockWidth + blockWidth / baseNum,
					col * blockWidth + blockWidth - blockWidth / baseNum,
					row * blockWidth + blockWidth - blockWidth / baseNum);
		}
	}
}
