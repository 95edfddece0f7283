/*
 * Base class for the app's fragments that keeps a title bar, a loading dialog and a no-data image
 * for subclasses to fill in; findTitleBar looks the title bar up by id inside the given root view.
 */
package com.evvitix.liwo.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.LoadingDialog;

/**
 * 所有Fragment的父类；加载框由子类自己创建
 */
public class BaseFragment extends Fragment {
	protected CommonTitleBar titleBar;
	protected LoadingDialog mDialog;
	protected ImageView ivNoData;

	protected void findTitleBar(int id, View root) {
		titleBar = (CommonTitleBar) root.findViewById(id);
	}
}
