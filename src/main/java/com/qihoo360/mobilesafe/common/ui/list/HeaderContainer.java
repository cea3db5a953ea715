/*
 * Lets a parent layout take the pinned header view that TreeView creates and hands over.
 */
package com.qihoo360.mobilesafe.common.ui.list;

import android.view.View;

public interface HeaderContainer {

    public void addHeaderView(View v);
}
